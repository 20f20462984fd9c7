/*
 * Picks one of three fixed tuning presets (standard, low RAM, constrained TV) for image caching,
 * image decoding, VOD metadata prefetch and guide EPG query windows, based on the device's memory
 * as reported by ActivityManager. `from` reads the platform low-RAM flag and the heap memory
 * classes, chooses a preset, logs the inputs and returns it. The presets are shared immutable
 * instances, so every caller with the same device signals gets the same object.
 */
package com.nordavex.nerdypopcorn.data

import android.app.ActivityManager
import android.content.Context
import android.util.Log

data class DeviceCapabilityProfile(
    val lowRamModeEnabled: Boolean,
    val imageMemoryCacheKb: Int,
    val imageDiskCacheMaxBytes: Long,
    val imageDiskCacheTargetBytes: Long,
    val maxCompressedImageBytes: Int,
    val imageMaxDecodeWidthPx: Int,
    val imageMaxDecodeHeightPx: Int,
    val vodMetadataPrefetchEnabled: Boolean,
    val guideEpgQueryChannelLimit: Int,
    val guideEpgQueryRowsBefore: Int,
    val guideEpgQueryRowsAfter: Int,
    val guideEpgQueryWindowStepRows: Int,
    val guideEpgQueryPastPaddingSlots: Int,
    val guideEpgQueryFuturePaddingSlots: Int,
    val guideEpgQueryChunkSlots: Int,
    val profileLabel: String? = null,
) {
    /**
     * An explicit profileLabel wins; Standard leaves it null, so it reports "standard" here, while
     * LowRam and ConstrainedTv set their own labels.
     */
    val label: String
        get() = profileLabel ?: if (lowRamModeEnabled) "low_ram" else "standard"

    companion object {
        private const val TAG = "NerdyDeviceProfile"
        /**
         * Both limits are inclusive: a heap class equal to the limit counts as constrained.
         */
        private const val CONSTRAINED_TV_MEMORY_CLASS_MB = 192
        private const val CONSTRAINED_TV_LARGE_MEMORY_CLASS_MB = 384

        val Standard = DeviceCapabilityProfile(
            lowRamModeEnabled = false,
            imageMemoryCacheKb = 32 * 256,
            imageDiskCacheMaxBytes = 64L * 1024 * 1024,
            imageDiskCacheTargetBytes = 48L * 1024 * 1024,
            maxCompressedImageBytes = 5 * 1024 * 1024,
            imageMaxDecodeWidthPx = Int.MAX_VALUE,
            imageMaxDecodeHeightPx = Int.MAX_VALUE,
            vodMetadataPrefetchEnabled = true,
            guideEpgQueryChannelLimit = 140,
            guideEpgQueryRowsBefore = 16,
            guideEpgQueryRowsAfter = 96,
            guideEpgQueryWindowStepRows = 24,
            guideEpgQueryPastPaddingSlots = 4,
            guideEpgQueryFuturePaddingSlots = 48,
            guideEpgQueryChunkSlots = 24,
        )

        /**
         * Derived from Standard with copy, but it overrides every field, so changing Standard does
         * not change this preset.
         */
        val LowRam = Standard.copy(
            lowRamModeEnabled = true,
            imageMemoryCacheKb = 12 * 256,
            imageDiskCacheMaxBytes = 32L * 1024 * 1024,
            imageDiskCacheTargetBytes = 24L * 1024 * 1024,
            maxCompressedImageBytes = 3 * 1024 * 1024,
            imageMaxDecodeWidthPx = 960,
            imageMaxDecodeHeightPx = 960,
            vodMetadataPrefetchEnabled = false,
            guideEpgQueryChannelLimit = 72,
            guideEpgQueryRowsBefore = 8,
            guideEpgQueryRowsAfter = 40,
            guideEpgQueryWindowStepRows = 12,
            guideEpgQueryPastPaddingSlots = 2,
            guideEpgQueryFuturePaddingSlots = 24,
            guideEpgQueryChunkSlots = 12,
            profileLabel = "low_ram",
        )

        val ConstrainedTv = Standard.copy(
            lowRamModeEnabled = true,
            imageMemoryCacheKb = 16 * 256,
            imageDiskCacheMaxBytes = 40L * 1024 * 1024,
            imageDiskCacheTargetBytes = 28L * 1024 * 1024,
            maxCompressedImageBytes = 3 * 1024 * 1024,
            imageMaxDecodeWidthPx = 1280,
            imageMaxDecodeHeightPx = 720,
            vodMetadataPrefetchEnabled = false,
            guideEpgQueryChannelLimit = 96,
            guideEpgQueryRowsBefore = 12,
            guideEpgQueryRowsAfter = 64,
            guideEpgQueryWindowStepRows = 16,
            guideEpgQueryPastPaddingSlots = 2,
            guideEpgQueryFuturePaddingSlots = 32,
            guideEpgQueryChunkSlots = 12,
            profileLabel = "constrained_tv",
        )

        fun from(context: Context): DeviceCapabilityProfile {
            // runCatching turns a failing service lookup into null, and every later read then uses
            // a fallback value.
            val activityManager =
                context.applicationContext.runCatching {
                    getSystemService(ActivityManager::class.java)
                }.getOrNull()
            // A missing manager gives Int.MAX_VALUE, so the heap test below is false and the
            // device lands on Standard.
            val memoryClassMb = activityManager?.memoryClass ?: Int.MAX_VALUE
            val largeMemoryClassMb = activityManager?.largeMemoryClass ?: Int.MAX_VALUE
            val platformLowRamDevice = activityManager?.isLowRamDevice == true
            val constrainedTvHeap =
                memoryClassMb <= CONSTRAINED_TV_MEMORY_CLASS_MB ||
                    largeMemoryClassMb <= CONSTRAINED_TV_LARGE_MEMORY_CLASS_MB
            // The platform low-RAM flag is checked first and wins over the heap test. Example:
            // memoryClass 256 and largeMemoryClass 384 give 256 > 192 but 384 <= 384, so
            // ConstrainedTv is chosen.
            val profile =
                when {
                    platformLowRamDevice -> LowRam
                    constrainedTvHeap -> ConstrainedTv
                    else -> Standard
                }

            val label = profile.label
            // The log writes -1 for a missing manager, not the Int.MAX_VALUE used in the decision
            // above.
            Log.i(
                TAG,
                "device_capability_profile mode=$label platformLowRam=$platformLowRamDevice" +
                    " constrainedTvHeap=$constrainedTvHeap" +
                    " memoryClassMb=${activityManager?.memoryClass ?: -1}" +
                    " largeMemoryClassMb=${activityManager?.largeMemoryClass ?: -1}",
            )
            return profile
        }
    }
}
