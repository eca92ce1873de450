package com.zalmeza.android.fpjs_pro_internal;

import kotlin.NoWhenBranchMatchedException;

/**
 * Records an Err in error and then throws UnwrapAbort, so code that catches the abort can read
 * which error stopped it.
 */
public final class ResultUnwrapper<E> implements ResultHandler<E> {

    // Set when unwrap() meets an error result
    public Err<? extends E> error;

    @Override
    public final <V> V unwrap(Result2<? extends V, ? extends E> result) {
        try {
            if (result instanceof Ok) {
                return (V) ((Ok) result).value;
            }
            if (result instanceof Err) {
                // Assigned before the throw so the field is set when UnwrapAbort is caught. One
                // instance keeps only the most recent error.
                this.error = (Err) result;
                throw UnwrapAbort.INSTANCE;
            }
            throw new NoWhenBranchMatchedException();
        } catch (Throwable throwable) {
            // Everything caught, UnwrapAbort included, is rethrown unchanged without wrapping.
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
