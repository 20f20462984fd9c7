package com.nordavex.nerdypopcorn.ui.image

import com.nordavex.nerdypopcorn.data.DeviceCapabilityProfile

/**
 * Returns `true` when images may be prefetched.
 *
 * Prefetching is gated solely on the low-RAM posture.
 */
internal fun allowsImagePrefetch(profile: DeviceCapabilityProfile): Boolean {
    return !profile.lowRamModeEnabled
}

/** A quarter of the given budget, at least 768 KB, but never more than the budget itself. */
internal fun playbackImageCacheTargetKb(totalKb: Int): Int {
    // Example: 8000 KB gives 2000; 2000 KB gives 768; 500 KB gives 500, since the cap wins over
    // the floor.
    val quarter = totalKb * 25 / 100
    return quarter.coerceAtLeast(768).coerceAtMost(totalKb.coerceAtLeast(0))
}

/**
 * Any non-prefetch request pre-empts prefetch work.
 */
internal fun shouldPreemptImagePrefetch(priority: SafeImageLoader.ImageRequestPriority): Boolean {
    return priority != SafeImageLoader.ImageRequestPriority.Prefetch
}
