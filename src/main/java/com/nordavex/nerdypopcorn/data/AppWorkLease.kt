package com.nordavex.nerdypopcorn.data

import java.util.concurrent.atomic.AtomicBoolean

/** Idempotent owner token; closeOnce runs only on the first close. */
class AppWorkLease(private val closeOnce: () -> Unit) : AutoCloseable {
    private val closed = AtomicBoolean(false)

    override fun close() {
        // compareAndSet makes repeated or concurrent close calls run closeOnce exactly once.
        if (closed.compareAndSet(false, true)) closeOnce()
    }
}
