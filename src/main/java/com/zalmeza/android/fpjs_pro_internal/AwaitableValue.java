/*
 * Keeps the first value passed to accept and releases the one-count latch, so anything waiting on
 * latch can then read value; later accept calls change nothing.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.concurrent.CountDownLatch;

public final class AwaitableValue<T> implements ValueConsumer<T> {
    public volatile T value;
    public final CountDownLatch latch = new CountDownLatch(1);
    private final LogcatLogger logger = new LogcatLogger();

    public final boolean isDone() {
        return latch.getCount() == 0L;
    }

    @Override // com.zalmeza.android.fpjs_pro_internal.ValueConsumer
    public final synchronized void accept(T t) {
        if (isDone()) {
            return;
        }
        this.value = t;
        latch.countDown();
    }
}
