package com.zalmeza.android.fpjs_pro_internal;

import kotlin.NoWhenBranchMatchedException;

/**
 * Records an Err in error and then throws StacklessException, so code that catches it can read
 * which error stopped it.
 */
public final class ResultUnwrapper<E> implements ResultHandler<E> {

    // Set when unwrap() meets an error result
    public Err<? extends E> error;

    @Override
    public final <V> V handle(Outcome<? extends V, ? extends E> result) {
        try {
            if (result instanceof Success) {
                return (V) ((Success) result).value;
            }
            if (result instanceof Err) {
                // Assigned before the throw so the field is set when UnwrapAbort is caught. One
                // instance keeps only the most recent error.
                this.error = (Err) result;
                throw StacklessException.INSTANCE;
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
