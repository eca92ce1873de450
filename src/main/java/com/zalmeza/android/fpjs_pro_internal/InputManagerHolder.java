package com.zalmeza.android.fpjs_pro_internal;

import android.content.Context;
import android.hardware.input.InputManager;

/**
 * Source of InputDeviceLister: the InputManager service, null when the context has none.
 */
final class InputManagerHolder {
    private final Context context;

    InputManagerHolder(Context context) {
        this.context = context;
    }

    InputManager inputManager() {
        return (InputManager) context.getSystemService(Context.INPUT_SERVICE);
    }
}
