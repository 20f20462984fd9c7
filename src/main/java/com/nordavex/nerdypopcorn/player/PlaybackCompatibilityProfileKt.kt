/*
 * Derives a PlaybackCompatibilityProfile from a device profile. It picks the initial surface type
 * and decides whether codec reinitialization is forced. Each decision is recorded as a reason
 * string for diagnostics.
 */
@file:JvmName("PlaybackCompatibilityProfileKt")

package com.nordavex.nerdypopcorn.player

internal fun PlaybackDeviceProfile.playbackCompatibilityProfile(
    isMultiview: Boolean = false,
): PlaybackCompatibilityProfile {
    // Emulators and devices that need a constrained buffer profile start on SurfaceView; every
    // other device starts on TextureView.
    val initialSurfaceType = when {
        isEmulator -> PlaybackSurfaceType.SurfaceView
        requiresConstrainedBufferProfile -> PlaybackSurfaceType.SurfaceView
        else -> PlaybackSurfaceType.TextureView
    }
    // Reinitialization is forced only on non-emulator devices outside multiview, e.g. an emulator
    // or a multiview player gives false.
    val forceCodecReinitialization = !isEmulator && !isMultiview
    return PlaybackCompatibilityProfile(
        forceCodecReinitialization = forceCodecReinitialization,
        initialSurfaceType = initialSurfaceType,
        isEmulator = isEmulator,
        reasons = buildList {
            // The device label and surface always come first, followed by any conditional flags in
            // a fixed order.
            add("device_profile:" + label)
            add("surface:${initialSurfaceType.name}")
            if (isEmulator) {
                add("emulator_codec_reinit_disabled")
            }
            if (isMultiview) {
                add("multiview_media3_codec_reuse")
            }
            if (requiresConstrainedBufferProfile) {
                add("constrained_surfaceview")
            }
        },
    )
}
