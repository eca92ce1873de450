/*
 * Maps an Outcome with error type E to a value of type V.
 */
package com.zalmeza.android.fpjs_pro_internal;

public interface ResultHandler<E> {
    <V> V handle(Outcome<? extends V, ? extends E> outcome);
}
