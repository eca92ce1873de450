package com.zalmeza.android.fpjs_pro_internal;

import java.util.List;

/**
 * Supplies a list of InputDeviceData items for the caller.
 */
public interface ItemListProvider {
    List<InputDeviceData> getItems();
}
