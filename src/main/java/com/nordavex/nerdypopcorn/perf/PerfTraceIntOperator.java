/*
 * Exposes PerfTrace.nextCookie as an IntUnaryOperator so it can be passed wherever an int-to-int
 * function is expected.
 */
package com.nordavex.nerdypopcorn.perf;

import java.util.function.IntUnaryOperator;

public final class PerfTraceIntOperator implements IntUnaryOperator {
    @Override
    public final int applyAsInt(int i) {
        return PerfTrace.nextCookie(i);
    }
}
