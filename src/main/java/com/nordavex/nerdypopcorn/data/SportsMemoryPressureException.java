/*
 * IOException with a fixed message saying sports refresh awaits free memory, existing events were
 * kept, and to retry.
 */
package com.nordavex.nerdypopcorn.data;

import java.io.IOException;

public final class SportsMemoryPressureException extends IOException {
    public static final int $stable = 8;

    public SportsMemoryPressureException() {
        super("Sports refresh is waiting for available memory. Existing events have been kept; please retry shortly.");
    }
}
