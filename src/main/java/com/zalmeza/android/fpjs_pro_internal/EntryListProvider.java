/*
 * Contract for supplying a list of KeyValuePair entries.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.List;

public interface EntryListProvider {
    List<KeyValuePair> getEntries();
}
