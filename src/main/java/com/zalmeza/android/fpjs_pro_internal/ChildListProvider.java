/*
 * Contract for supplying a list of CameraInfo children.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.List;

public interface ChildListProvider {
    List<CameraInfo> getChildren();
}
