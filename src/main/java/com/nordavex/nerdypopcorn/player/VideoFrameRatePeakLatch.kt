/*
 * Folds valid frame-rate samples through peakDisplayedFrameRate and, after samplesBeforeLock of
 * them, freezes the result; recordSample returns null until then and the frozen value forever
 * after.
 */
package com.nordavex.nerdypopcorn.player

class VideoFrameRatePeakLatch(private val samplesBeforeLock: Int = 6) {
    private var sampledPeak: Float? = null
    private var lockedPeak: Float? = null
    private var validSampleCount = 0

    init {
        require(samplesBeforeLock > 0)
    }

    fun recordSample(frameRateFps: Float): Float? {
        lockedPeak?.let { return it }

        // Non-finite or out-of-range samples neither count nor change the peak.
        val validFrameRate = frameRateFps.takeIf { it.isFinite() && it in 1f..240f } ?: return null
        sampledPeak = peakDisplayedFrameRate(sampledPeak, validFrameRate)
        validSampleCount += 1

        if (validSampleCount >= samplesBeforeLock) {
            lockedPeak = sampledPeak
        }
        return lockedPeak
    }
}
