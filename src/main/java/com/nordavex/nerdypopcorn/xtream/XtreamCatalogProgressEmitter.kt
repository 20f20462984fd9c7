/*
 * Throttles catalogue progress callbacks. A report goes out when it is forced, when the count is
 * zero, when 2,000 items have passed since the last report, or when one second has passed since
 * then.
 */
package com.nordavex.nerdypopcorn.xtream

internal class XtreamCatalogProgressEmitter(
    private val onProgress: (XtreamCatalogReadProgress) -> Unit,
) {
    /**
     * Both fields track the last report that was actually emitted; skipped calls do not change
     * them.
     */
    private var lastReportedAtNanos: Long = 0L
    private var lastReportedItems: Int = -1

    fun report(
        itemCount: Int,
        completed: Boolean = false,
        force: Boolean = false,
    ) {
        val now = System.nanoTime()
        // Zero always reports, so repeated calls with zero each emit. Example: after a report at
        // 3,000 items, the next one fires at 5,000 unless a second passes first.
        val shouldReport = force ||
            itemCount == 0 ||
            itemCount - lastReportedItems >= XTREAM_PROGRESS_REPORT_ITEM_STEP ||
            now - lastReportedAtNanos >= XTREAM_PROGRESS_REPORT_INTERVAL_NANOS
        if (!shouldReport) return
        lastReportedItems = itemCount
        lastReportedAtNanos = now
        // The completed flag is passed through without forcing a report, so callers finishing a
        // scan may need force to be sure the final count is emitted.
        onProgress(XtreamCatalogReadProgress(scannedItems = itemCount, scanCompleted = completed))
    }
}

/**
 * Item step and time interval for the throttle in report; the interval is in nanoseconds to match
 * System.nanoTime.
 */
private const val XTREAM_PROGRESS_REPORT_ITEM_STEP = 2_000
private const val XTREAM_PROGRESS_REPORT_INTERVAL_NANOS = 1_000_000_000L
