/*
 * Pure timing helpers that choose which recorded timestamp marks the start of a guide transition
 * and decide when the guide counts as ready.
 */
package com.nordavex.nerdypopcorn.perf;

public final class GuideTransitionMetricsKt {
    public static final long selectGuideInputStartedAtMillis(long inputStartedAtMillis, long bridgeInputStartedAtMillis, long subscribeInputStartedAtMillis, boolean focusFieldsChanged, long focusLoadedAtMillis) {
        if (!focusFieldsChanged) {
            return inputStartedAtMillis;
        }
        // A negative focus duration is clamped to zero, which shrinks the acceptance window to the
        // input time alone.
        if (focusLoadedAtMillis < 0)
            focusLoadedAtMillis = 0;
        // Lower bound of the acceptance window: a candidate counts only if it lies in [input -
        // focusLoaded, input]; for example, input 1000 and focusLoaded 200 accept 800 through
        // 1000.
        long j = inputStartedAtMillis - focusLoadedAtMillis;
        if (j <= bridgeInputStartedAtMillis && bridgeInputStartedAtMillis <= inputStartedAtMillis) {
            return bridgeInputStartedAtMillis;
        }
        // Bridge time is preferred over subscribe time; if neither lies in the window, the
        // original input time is kept.
        if (j > subscribeInputStartedAtMillis || subscribeInputStartedAtMillis > inputStartedAtMillis) {
            return inputStartedAtMillis;
        }
        return subscribeInputStartedAtMillis;
    }

    public static final Long guideReadyAtMillis(Long loadedAtMillis, Long firstItemsFrameAtMillis,
            boolean metadataRefreshRequested) {
        if (loadedAtMillis == null) {
            return null;
        }
        long j = loadedAtMillis;
        // Without a metadata refresh, loading alone marks readiness; with one, the later of loaded
        // and first-items-frame is used, so loaded 500 and frame 620 give 620.
        if (!metadataRefreshRequested) {
            return j;
        }
        Long l = firstItemsFrameAtMillis;
        if (l != null) {
            return Math.max(j, l.longValue());
        }
        // A refresh was requested but no items frame has been recorded yet, so the guide is not
        // ready.
        return null;
    }
}
