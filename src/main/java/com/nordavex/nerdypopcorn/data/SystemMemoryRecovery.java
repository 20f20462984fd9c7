package com.nordavex.nerdypopcorn.data;

/**
 * Latch that blocks work under memory pressure and releases only after sustained recovery.
 */
public final class SystemMemoryRecovery {
    public static final int $stable = 8;
    /**
     * Volatile so getBlocked reads the latest value without taking the lock.
     */
    private volatile boolean blocked;
    private int healthySamples;

    public final boolean getBlocked() {
        return this.blocked;
    }

    /**
     * Any pressure blocks at once and resets the recovery count.
     */
    public final synchronized void markPressure() {
        this.blocked = true;
        this.healthySamples = 0;
    }

    /**
     * Returns whether work is still blocked after this sample. A threshold of zero or less needs
     * only the absence of pressure. Example: threshold 400 needs more than 500 available.
     */
    public final synchronized boolean sample(boolean memoryPressured, long availableBytes, long thresholdBytes) {
        // A sample is healthy when there is no pressure and at least 25% headroom above the threshold.
        boolean healthy = !memoryPressured && (thresholdBytes <= 0 || availableBytes > thresholdBytes + thresholdBytes / 4);
        if (memoryPressured) {
            markPressure();
        } else if (this.blocked) {
            // Unblock only after two consecutive healthy samples.
            this.healthySamples = healthy ? this.healthySamples + 1 : 0;
            if (this.healthySamples >= 2) {
                this.blocked = false;
                this.healthySamples = 0;
            }
        }
        return this.blocked;
    }
}
