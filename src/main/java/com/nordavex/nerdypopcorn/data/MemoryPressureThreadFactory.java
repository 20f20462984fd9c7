/*
 * Supplies threads to an executor by handing each runnable to
 * MemoryPressureMonitor.createSamplerThread and returning the thread it makes.
 */
package com.nordavex.nerdypopcorn.data;

import java.util.concurrent.ThreadFactory;

public final class MemoryPressureThreadFactory implements ThreadFactory {

    @Override
    public final Thread newThread(Runnable runnable) {
        return MemoryPressureMonitor.createSamplerThread(runnable);
    }
}
