/*
 * Packs one timestamp and a mode number into a one-argument function that, applied to an
 * ActiveGuideTrace, returns the result of the matching GuideTransitionMetrics update. A single
 * class therefore serves six different trace fields, and the mode is fixed at construction.
 */
package com.nordavex.nerdypopcorn.perf;

import jb.c_2;

// Applies one of the trace updates, chosen by mode, with the captured timestamp.
public final class GuideTransitionTraceFunction implements c_2 {
    public final long startedAtMillis;
    /**
     * Selects the field: 0 input start, 1 bridge input, 2 subscribe input, 3 focus loaded, 4
     * loaded; any other value updates the first items frame.
     */
    public final int mode;

    @Override
    public final Object invoke(Object p0) {
        // The argument is cast to ActiveGuideTrace in every branch, so passing any other type
        // throws ClassCastException.
        switch (mode) {
            case 0:
                return GuideTransitionMetrics.withInputStartedAt(startedAtMillis, (GuideTransitionMetrics.ActiveGuideTrace) p0);
            case 1:
                return GuideTransitionMetrics.withBridgeInputAt(startedAtMillis, (GuideTransitionMetrics.ActiveGuideTrace) p0);
            case 2:
                return GuideTransitionMetrics.withSubscribeInputAt(startedAtMillis, (GuideTransitionMetrics.ActiveGuideTrace) p0);
            case 3:
                return GuideTransitionMetrics.withFocusLoadedAt(startedAtMillis, (GuideTransitionMetrics.ActiveGuideTrace) p0);
            case 4:
                return GuideTransitionMetrics.withLoadedAt(startedAtMillis, (GuideTransitionMetrics.ActiveGuideTrace) p0);
            default:
                return GuideTransitionMetrics.withFirstItemsFrameAt(startedAtMillis, (GuideTransitionMetrics.ActiveGuideTrace) p0);
        }
    }

    /**
     * The timestamp is stored as startedAtMillis even in modes where it records a later event,
     * such as loaded or first frame.
     */
    public GuideTransitionTraceFunction(long j, int mode) {
        this.mode = mode;
        this.startedAtMillis = j;
    }
}
