/*
 * Estimates a video frame rate from presentation timestamps passed to recordFrame one frame at a
 * time. Each gap between consecutive frames competes for the three shortest gaps of the current
 * window. Once the window spans sampleWindowUs and holds three frames, a rate is derived from
 * those gaps and a new window opens at that frame.
 */
package com.nordavex.nerdypopcorn.player

class VideoFrameRateEstimator(
    private val sampleWindowUs: Long = 500_000L,
    private val discontinuityUs: Long = 2_000_000L
) {
    private var firstPresentationTimeUs: Long? = null
    private var lastPresentationTimeUs: Long? = null
    private var shortestIntervalUs: Long = Long.MAX_VALUE
    private var secondShortestIntervalUs: Long = Long.MAX_VALUE
    private var thirdShortestIntervalUs: Long = Long.MAX_VALUE
    private var frameCount = 0

    fun recordFrame(presentationTimeUs: Long): Float? {
        val previous = lastPresentationTimeUs
        // A first call only opens a window; a repeated or backwards timestamp, or a jump beyond
        // discontinuityUs, restarts the window at this frame instead of recording a bogus gap.
        if (previous == null || presentationTimeUs <= previous || presentationTimeUs - previous > discontinuityUs) {
            resetWindow(presentationTimeUs)
            return null
        }

        recordFrameInterval(presentationTimeUs - previous)
        lastPresentationTimeUs = presentationTimeUs
        frameCount += 1

        val firstTime = firstPresentationTimeUs ?: return null
        val elapsed = presentationTimeUs - firstTime
        // frameCount includes the window's opening frame, so three means at least two gaps.
        if (elapsed < sampleWindowUs || frameCount < 3) return null

        // Preferring the third-shortest gap discounts up to two abnormally short ones. For
        // example, gaps mostly of 41708 µs plus two of 20000 µs give 41708, about 23.98 fps; with
        // only two gaps, the second-shortest is used.
        val denominator = thirdShortestIntervalUs
            .takeIf { it != Long.MAX_VALUE }
            ?: secondShortestIntervalUs.takeIf { it != Long.MAX_VALUE }
            ?: shortestIntervalUs.takeIf { it != Long.MAX_VALUE }
            ?: return null
        val rate = 1_000_000f / denominator.toFloat()
        resetWindow(presentationTimeUs)

        // The window was already reset, so a rate outside 1..240 fps is dropped without skewing
        // the next estimate.
        return rate.takeIf { it.isFinite() && it in 1f..240f }
    }

    private fun recordFrameInterval(intervalUs: Long) {
        if (intervalUs <= 0L || intervalUs > discontinuityUs) return

        // Insertion shifts larger entries down, keeping the three fields sorted; Long.MAX_VALUE
        // marks an empty slot.
        when {
            intervalUs < shortestIntervalUs -> {
                thirdShortestIntervalUs = secondShortestIntervalUs
                secondShortestIntervalUs = shortestIntervalUs
                shortestIntervalUs = intervalUs
            }
            intervalUs < secondShortestIntervalUs -> {
                thirdShortestIntervalUs = secondShortestIntervalUs
                secondShortestIntervalUs = intervalUs
            }
            intervalUs < thirdShortestIntervalUs -> thirdShortestIntervalUs = intervalUs
        }
    }

    private fun resetWindow(presentationTimeUs: Long) {
        firstPresentationTimeUs = presentationTimeUs
        lastPresentationTimeUs = presentationTimeUs
        frameCount = 1
        shortestIntervalUs = Long.MAX_VALUE
        secondShortestIntervalUs = Long.MAX_VALUE
        thirdShortestIntervalUs = Long.MAX_VALUE
    }
}
