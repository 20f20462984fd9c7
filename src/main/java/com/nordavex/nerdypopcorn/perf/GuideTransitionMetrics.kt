/*
 * Times one guide-opening transition from input to a usable screen and reports each stage through
 * PerfTrace marks. Stage callbacks carry a version, and the shared activeTrace changes only when
 * that version matches, so callbacks from an older transition are dropped. Every change is a copy
 * swapped in under lock. Most stage setters keep the first timestamp they see. After visible or
 * focusReady, finishIfReady clears the trace once it is visible and, when focusRequired, focused,
 * then emits one summary mark with durations measured from input start.
 */
package com.nordavex.nerdypopcorn.perf

import android.os.SystemClock
import android.view.KeyEvent
import com.nordavex.nerdypopcorn.perf.GuideTransitionMetricsKt.guideReadyAtMillis

object GuideTransitionMetrics {
    private const val RECENT_BACK_INPUT_WINDOW_MILLIS = 2_000L

    /**
     * Immutable snapshot of one transition. Each stage is null until recorded and is filled in by
     * copy inside update, never by mutation.
     */
    data class ActiveGuideTrace(
        val version: Long,
        val from: String,
        val inputStartedAtMillis: Long,
        val inputReleasedAtMillis: Long?,
        val routeStartedAtMillis: Long,
        val focusRequired: Boolean,
        val routeReadyAtMillis: Long? = null,
        val shellCompositionStartedAtMillis: Long? = null,
        val routedContentCompositionStartedAtMillis: Long? = null,
        val compositionStartedAtMillis: Long? = null,
        val visibleAtMillis: Long? = null,
        val focusReadyAtMillis: Long? = null,
    )

    /**
     * Guards activeTrace, so a read-check-replace sequence in update, finishIfReady or markStage
     * is never interleaved with another.
     */
    private val lock = Any()
    /**
     * Holds at most one transition. finishIfReady sets it back to null.
     */
    private var activeTrace: ActiveGuideTrace? = null
    private var latestBackDownAtMillis = 0L
    private var latestBackUpAtMillis = 0L

    fun recordBackEvent(event: KeyEvent) {
    }

    fun start(
        version: Long,
        from: String,
        inputStartedAtMillis: Long,
        focusRequired: Boolean,
        fromBackInput: Boolean,
    ) {
    }

    fun routeReady(
        version: Long,
        atMillis: Long = SystemClock.elapsedRealtime(),
    ) {
        // Unlike the other stages, this overwrites any earlier value, so the last call wins. The
        // mark below still runs when update found no match, but markStage does nothing for a
        // mismatched version.
        update(version) { current ->
            current.copy(routeReadyAtMillis = atMillis)
        }
        markStage("guide_open_route_ready", version, atMillis)
    }

    fun shellCompositionStarted(
        version: Long,
        atMillis: Long = SystemClock.elapsedRealtime(),
    ) {
        val trace = update(version) { current ->
            current.withShellCompositionStarted(atMillis)
        } ?: return
        // Marks only on the first record: a first call at 500 stores 500, and a later call at 620
        // leaves 500, so 500 != 620 and no mark is emitted.
        if (trace.shellCompositionStartedAtMillis == atMillis) {
            markStage("guide_open_shell_composition_started", version, atMillis)
        }
    }

    fun routedContentCompositionStarted(
        version: Long,
        atMillis: Long = SystemClock.elapsedRealtime(),
    ) {
        val trace = update(version) { current ->
            current.withRoutedContentCompositionStarted(atMillis)
        } ?: return
        if (trace.routedContentCompositionStartedAtMillis == atMillis) {
            markStage("guide_open_routed_content_started", version, atMillis)
        }
    }

    fun compositionStarted(
        version: Long,
        atMillis: Long = SystemClock.elapsedRealtime(),
    ) {
        update(version) { current ->
            current.withCompositionStarted(atMillis)
        }
        // No first-time check here, so every matching call emits a mark, even though the stored
        // timestamp stays the first one.
        markStage("guide_open_composition_started", version, atMillis)
    }

    fun visible(
        version: Long,
        channelCount: Int,
        atMillis: Long = SystemClock.elapsedRealtime(),
    ) {
        val trace = update(version) { current ->
            current.withVisible(atMillis)
        } ?: return
        markStage(
            stage = "guide_open_visible",
            version = version,
            atMillis = atMillis,
            detail = "channels=$channelCount",
        )
        // Passes the post-update snapshot, and finishIfReady re-checks it against the live trace.
        finishIfReady(trace)
    }

    fun focusReady(
        version: Long,
        channelId: String,
        atMillis: Long = SystemClock.elapsedRealtime(),
    ) {
        val trace = update(version) { current ->
            current.withFocusReady(atMillis)
        } ?: return
        markStage(
            stage = "guide_open_focus_ready",
            version = version,
            atMillis = atMillis,
            detail = "channel=$channelId",
        )
        finishIfReady(trace)
    }

    /**
     * This helper and the four below are first-write-wins, so repeated stage callbacks cannot move
     * a timestamp later.
     */
    private fun ActiveGuideTrace.withShellCompositionStarted(atMillis: Long): ActiveGuideTrace {
        return if (shellCompositionStartedAtMillis != null) {
            this
        } else {
            copy(shellCompositionStartedAtMillis = atMillis)
        }
    }

    private fun ActiveGuideTrace.withRoutedContentCompositionStarted(atMillis: Long): ActiveGuideTrace {
        return if (routedContentCompositionStartedAtMillis != null) {
            this
        } else {
            copy(routedContentCompositionStartedAtMillis = atMillis)
        }
    }

    private fun ActiveGuideTrace.withCompositionStarted(atMillis: Long): ActiveGuideTrace {
        return if (compositionStartedAtMillis != null) {
            this
        } else {
            copy(compositionStartedAtMillis = atMillis)
        }
    }

    private fun ActiveGuideTrace.withVisible(atMillis: Long): ActiveGuideTrace {
        return if (visibleAtMillis != null) {
            this
        } else {
            copy(visibleAtMillis = atMillis)
        }
    }

    private fun ActiveGuideTrace.withFocusReady(atMillis: Long): ActiveGuideTrace {
        return if (focusReadyAtMillis != null) {
            this
        } else {
            copy(focusReadyAtMillis = atMillis)
        }
    }

    private fun update(
        version: Long,
        transform: (ActiveGuideTrace) -> ActiveGuideTrace,
    ): ActiveGuideTrace? {
        // Returns null when there is no trace or the version differs, and then transform never
        // runs. transform executes while the lock is held.
        return synchronized(lock) {
            val current = activeTrace?.takeIf { trace -> trace.version == version } ?: return@synchronized null
            val updated = transform(current)
            activeTrace = updated
            updated
        }
    }

    private fun finishIfReady(trace: ActiveGuideTrace) {
        // Returns early whenever guideReadyAtMillis yields null for these timestamps and the focus
        // requirement.
        val readyAtMillis = guideReadyAtMillis(
            trace.visibleAtMillis,
            trace.focusReadyAtMillis,
            trace.focusRequired,
        ) ?: return
        // Claim the active trace only once it is visible and, if required, focused.
        val finalized = synchronized(lock) {
            // Checks the live trace, not the snapshot, because another thread may have finished or
            // replaced it since update. Nulling it inside the lock means only one caller emits the
            // summary.
            val current = activeTrace?.takeIf { it.version == trace.version } ?: return@synchronized null
            if (current.visibleAtMillis == null) {
                return@synchronized null
            }
            if (current.focusRequired && current.focusReadyAtMillis == null) {
                return@synchronized null
            }
            activeTrace = null
            current
        } ?: return

        // A missing stage reports -1, and a negative difference is clamped to 0. For example, with
        // input at 1000 and visible at 1350, visibleMs is 350, and with no release recorded
        // inputReleaseMs is -1. routeMs is measured from routeStartedAtMillis rather than from
        // input.
        val inputReleaseMs = finalized.inputReleasedAtMillis
            ?.let { (it - finalized.inputStartedAtMillis).coerceAtLeast(0L) }
            ?: -1L
        val routeMs = finalized.routeReadyAtMillis
            ?.let { (it - finalized.routeStartedAtMillis).coerceAtLeast(0L) }
            ?: -1L
        val visibleMs = finalized.visibleAtMillis
            ?.let { (it - finalized.inputStartedAtMillis).coerceAtLeast(0L) }
            ?: -1L
        val focusMs = finalized.focusReadyAtMillis
            ?.let { (it - finalized.inputStartedAtMillis).coerceAtLeast(0L) }
            ?: -1L
        // Uses the ready time from guideReadyAtMillis, so elapsedMs can differ from both visibleMs
        // and focusMs.
        val elapsedMs = (readyAtMillis - finalized.inputStartedAtMillis).coerceAtLeast(0L)
        PerfTrace.mark(
            "guide_open_user_ready",
            "version=${finalized.version} from=${finalized.from} inputReleaseMs=$inputReleaseMs routeMs=$routeMs visibleMs=$visibleMs focusMs=$focusMs elapsedMs=$elapsedMs",
        )
    }

    private fun markStage(
        stage: String,
        version: Long,
        atMillis: Long,
        detail: String = "",
    ) {
        // Only the lookup happens under the lock. Formatting and PerfTrace.mark run after the lock
        // is released.
        val trace = synchronized(lock) {
            activeTrace?.takeIf { current -> current.version == version }
        } ?: return
        val elapsedMs = (atMillis - trace.inputStartedAtMillis).coerceAtLeast(0L)
        // Prefixes a non-blank detail with a trailing space, so "channels=12" becomes "channels=12
        // version=…". A blank detail adds nothing.
        val suffix = detail.takeIf { it.isNotBlank() }?.let { "$it " }.orEmpty()
        PerfTrace.mark(stage, "${suffix}version=${version} from=${trace.from} elapsedMs=$elapsedMs")
    }
}
