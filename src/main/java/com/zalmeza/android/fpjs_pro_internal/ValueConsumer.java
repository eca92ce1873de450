/*
 * Declares a callback that receives one value of type T.
 */
package com.zalmeza.android.fpjs_pro_internal;

public interface ValueConsumer<T> {
    void accept(T t);
}
