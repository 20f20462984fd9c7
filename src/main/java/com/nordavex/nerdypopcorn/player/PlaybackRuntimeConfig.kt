/*
 * Chooses Media3 track-selection settings and buffer profiles from the user's playback settings
 * and from a device profile. The device profile is built from Build fields, ActivityManager memory
 * data and TV detection. playbackDeviceProfile gathers those facts, and
 * playbackDeviceProfileForDevice turns them into reason strings and flags. Those flags then decide
 * whether audio offload is turned off, whether the constrained or the standard buffer tables are
 * used, and how hard buffers are capped against the heap. The object holds only fixed profiles and
 * constants, so its methods share no mutable state and can be called in any order.
 */
package com.nordavex.nerdypopcorn.player

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.util.Log
import com.nordavex.nerdypopcorn.settings.ClosedCaptionsDefault
import com.nordavex.nerdypopcorn.settings.OverlayAutoHide
import com.nordavex.nerdypopcorn.settings.PlaybackBufferSize
import com.nordavex.nerdypopcorn.settings.PlaybackSettings
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionParameters

object PlaybackRuntimeConfig {
    const val VOD_SEEK_INCREMENT_MS = 30_000L
    const val MIN_LOADABLE_RETRY_COUNT = 6

    /**
     * Passed in this order to setPreferredAudioLanguages, so the two-letter code ranks ahead of
     * the three-letter one; both codes mean English.
     */
    val preferredAudioLanguages: List<String> = listOf("en", "eng")

    /**
     * Every profile in this object keeps bufferForPlaybackMs ≤ bufferForPlaybackAfterRebufferMs ≤
     * minBufferMs ≤ maxBufferMs; keep that order when editing numbers. Here 1.5 s ≤ 5 s ≤ 25 s ≤
     * 60 s, with a 96 MiB (100,663,296 bytes) target.
     */
    val constrainedTvBufferProfile: BufferProfile = BufferProfile(
        minBufferMs = 25_000,
        maxBufferMs = 60_000,
        bufferForPlaybackMs = 1_500,
        bufferForPlaybackAfterRebufferMs = 5_000,
        targetBufferBytes = 96 * 1024 * 1024,
        label = "Constrained TV default"
    )

    val constrainedTvSmallBufferProfile: BufferProfile = BufferProfile(
        minBufferMs = 12_000,
        maxBufferMs = 30_000,
        bufferForPlaybackMs = 1_000,
        bufferForPlaybackAfterRebufferMs = 4_000,
        targetBufferBytes = 48 * 1024 * 1024,
        label = "Constrained TV small"
    )

    /**
     * The tightest profile here, used by multiViewBufferProfileFor when constrainedTvHardware is
     * set: 4–12 s and 14 MiB, against 6–18 s and 20 MiB for the regular MultiView profile.
     */
    val constrainedTvMultiViewBufferProfile: BufferProfile = BufferProfile(
        minBufferMs = 4_000,
        maxBufferMs = 12_000,
        bufferForPlaybackMs = 500,
        bufferForPlaybackAfterRebufferMs = 1_500,
        targetBufferBytes = 14 * 1024 * 1024,
        label = "Constrained TV MultiView"
    )

    val constrainedTvLargeBufferProfile: BufferProfile = BufferProfile(
        minBufferMs = 40_000,
        maxBufferMs = 90_000,
        bufferForPlaybackMs = 2_500,
        bufferForPlaybackAfterRebufferMs = 12_000,
        targetBufferBytes = 128 * 1024 * 1024,
        label = "Constrained TV large"
    )

    /**
     * Every numeric field and the label are overridden, so nothing but the type is taken from the
     * large profile.
     */
    private val constrainedTvHighQualityLiveBufferProfile: BufferProfile =
        constrainedTvLargeBufferProfile.copy(
            minBufferMs = 35_000,
            maxBufferMs = 75_000,
            bufferForPlaybackMs = 2_000,
            bufferForPlaybackAfterRebufferMs = 8_000,
            targetBufferBytes = 112 * 1024 * 1024,
            label = "Constrained TV high-quality live"
        )

    val multiViewBufferProfile: BufferProfile = BufferProfile(
        minBufferMs = 6_000,
        maxBufferMs = 18_000,
        bufferForPlaybackMs = 750,
        bufferForPlaybackAfterRebufferMs = 2_000,
        targetBufferBytes = 20 * 1024 * 1024,
        label = "MultiView"
    )

    /**
     * 960 by 540 is half of 1920 by 1080 in each dimension, which is a quarter of the pixels.
     */
    val multiViewTileViewport: VideoViewportConstraint = VideoViewportConstraint(
        width = 960,
        height = 540,
        orientationMayChange = true
    )

    /**
     * These three copies have the same numbers as the constrained profiles and differ only in
     * label. For Default, Small and Large, standard and constrained devices therefore differ only
     * through the heap fraction in capBufferProfileForHeap.
     */
    private val standardTvBufferProfile = constrainedTvBufferProfile.copy(label = "Standard TV default")
    private val standardTvSmallBufferProfile = constrainedTvSmallBufferProfile.copy(label = "Standard TV small")
    private val standardTvLargeBufferProfile = constrainedTvLargeBufferProfile.copy(label = "Standard TV large")
    /**
     * All numbers are overridden again: 45–105 s and 160 MiB, against 35–75 s and 112 MiB for
     * constrained hardware.
     */
    private val standardTvHighQualityLiveBufferProfile = constrainedTvHighQualityLiveBufferProfile.copy(
        minBufferMs = 45_000,
        maxBufferMs = 105_000,
        bufferForPlaybackMs = 2_000,
        bufferForPlaybackAfterRebufferMs = 8_000,
        targetBufferBytes = 160 * 1024 * 1024,
        label = "Standard TV high-quality live"
    )

    /**
     * Rebuilds the player's track-selection parameters from the settings and assigns them in one
     * step at the end. Calling it again after the settings change replaces any earlier choices.
     */
    fun applyTrackSelectionPreferences(player: Player, playback: PlaybackSettings, context: Context? = null) {
        // With a null context there is no device profile, so audio offload is never disabled for
        // the device and passthrough alone decides the mode.
        val deviceProfile = context?.let { playbackDeviceProfile(it) }
        val shouldDisableAudioOffload = deviceProfile?.let { shouldDisableAudioOffloadFor(it) } ?: false
        // Audio offload mode: 1 enabled, 0 disabled.
        val audioPassthrough = if (playback.audioPassthrough && !shouldDisableAudioOffload) 1 else 0
        // Logs only when passthrough was requested or the device forces offload off; a plain
        // default setup writes nothing.
        if (shouldDisableAudioOffload || playback.audioPassthrough) {
            val profileLabel = deviceProfile?.label ?: "no_context"
            val profileReasons = deviceProfile?.reasonLabel ?: "no_context"
            Log.i(TAG, "audio_offload_config passthrough=${playback.audioPassthrough} disabledForDevice=$shouldDisableAudioOffload mode=$audioPassthrough deviceProfile=$profileLabel profileReasons=$profileReasons")
        }
        // Its forceLowestBitrate is applied directly, and its maxVideoHeight, when not null,
        // becomes a height cap further down.
        val qualityPolicy = LivePlaybackQualityPolicy.videoSelectionPolicy(playback.preferHighestSupportedQuality)
        val offloadPreferencesBuilder = TrackSelectionParameters.AudioOffloadPreferences.Builder()
        offloadPreferencesBuilder.setAudioOffloadMode(audioPassthrough)
        // Starts from the player's current parameters but drops every manual track override and
        // any earlier video size limits. A cap from a previous call therefore cannot survive into
        // this one.
        val parametersBuilder = player.trackSelectionParameters.buildUpon().clearOverrides()
            .setPreferredAudioLanguages(*preferredAudioLanguages.toTypedArray())
            .setForceLowestBitrate(qualityPolicy.forceLowestBitrate)
            .clearVideoSizeConstraints()
            .setAudioOffloadPreferences(offloadPreferencesBuilder.build())
        // Viewport size is passed with orientationMayChange true. Without a context the viewport
        // is unbounded, so it does not narrow the video choice.
        if (context != null) {
            parametersBuilder.setViewportSizeToPhysicalDisplaySize(context, true)
        } else {
            parametersBuilder.setViewportSize(Int.MAX_VALUE, Int.MAX_VALUE, true)
        }
        // Width stays unbounded and only height is capped. For example, maxHeight 720 admits a
        // 1280×720 track but rejects 1920×1080. This must come after clearVideoSizeConstraints, or
        // the clear would undo it.
        qualityPolicy.maxVideoHeight?.let { maxHeight ->
            parametersBuilder.setMaxVideoSize(Int.MAX_VALUE, maxHeight)
        }
        // True only for Off, so the On branch passes false and re-enables text tracks that an
        // earlier call disabled.
        val textTracksDisabled = closedCaptionsTrackTypeDisabled(playback.closedCaptionsDefault)
        // Track type 3 is the text track type.
        when (playback.closedCaptionsDefault) {
            ClosedCaptionsDefault.On -> {
                val textBuilder = parametersBuilder.setTrackTypeDisabled(3, textTracksDisabled)
                // Accept text tracks of any language and role.
                textBuilder.setPreferredTextLanguageAndRoleFlagsToCaptioningManagerSettings()
            }
            // Besides disabling the text type, this drops any text-only override, so no caption
            // track stays selected.
            ClosedCaptionsDefault.Off -> parametersBuilder.setTrackTypeDisabled(3, textTracksDisabled).clearOverridesOfType(3)
        }
        player.trackSelectionParameters = parametersBuilder.build()
    }

    /**
     * Returns the standard table as is, with no heap cap; device-aware callers use the overload
     * below.
     */
    fun bufferProfileFor(size: PlaybackBufferSize): BufferProfile = when (size) {
        PlaybackBufferSize.Default -> standardTvBufferProfile
        PlaybackBufferSize.Small -> standardTvSmallBufferProfile
        PlaybackBufferSize.Large -> standardTvLargeBufferProfile
    }

    internal fun bufferProfileFor(
        size: PlaybackBufferSize,
        deviceProfile: PlaybackDeviceProfile
    ): BufferProfile {
        // Constrained hardware takes the constrained table; other devices fall through to the
        // standard copies above. Either result is then heap-capped.
        val base = if (deviceProfile.requiresConstrainedBufferProfile) {
            when (size) {
                PlaybackBufferSize.Default -> constrainedTvBufferProfile
                PlaybackBufferSize.Small -> constrainedTvSmallBufferProfile
                PlaybackBufferSize.Large -> constrainedTvLargeBufferProfile
            }
        } else {
            bufferProfileFor(size)
        }
        return capBufferProfileForHeap(base, deviceProfile)
    }

    internal fun capBufferProfileForHeap(
        profile: BufferProfile,
        deviceProfile: PlaybackDeviceProfile
    ): BufferProfile {
        // Profiles without a byte target (-1) or devices without a known memory class stay unchanged.
        val target = profile.targetBufferBytes
        // memoryClassMb is -1 when the ActivityManager lookup failed and in
        // currentBuildDeviceProfile, so such profiles are never capped.
        if (target == -1 || deviceProfile.memoryClassMb <= 0) return profile

        // Cap the buffer to 25% of the app heap (18.75% for constrained TV), but never below 16 MiB.
        val fraction = if (deviceProfile.requiresConstrainedBufferProfile) 0.1875 else 0.25
        // Example: memoryClassMb 192 on a standard device gives 192 MiB × 0.25 = 48 MiB, so a 96
        // MiB target drops to 50,331,648 bytes. With memoryClassMb 64 on constrained hardware, 12
        // MiB is raised to the 16 MiB floor. The upper clamp keeps huge memory classes within Int.
        val cap = (deviceProfile.memoryClassMb.toLong() * 1024 * 1024 * fraction)
            .toLong().coerceAtLeast(16L * 1024 * 1024).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()

        // The cap only ever lowers a target. A target already below the cap, even one under the 16
        // MiB floor, is returned unchanged. This makes a second pass a no-op, so capping twice is
        // harmless.
        return if (target > cap) profile.copy(targetBufferBytes = cap) else profile
    }

    internal fun closedCaptionsTrackTypeDisabled(value: ClosedCaptionsDefault): Boolean {
        return value == ClosedCaptionsDefault.Off
    }

    // Uses the high-quality live profile when the base profile buffers less time or fewer bytes.
    internal fun highQualityLiveBufferProfileFor(
        baseProfile: BufferProfile,
        deviceProfile: PlaybackDeviceProfile
    ): BufferProfile {
        // The high-quality profile is chosen by hardware class, and
        // requiresConstrainedBufferProfile picks which one applies.
        val highQualityProfile = if (deviceProfile.requiresConstrainedBufferProfile) {
            constrainedTvHighQualityLiveBufferProfile
        } else {
            standardTvHighQualityLiveBufferProfile
        }
        // Either shortfall is enough. Standard Default (60 s, 96 MiB) is replaced by 105 s and 160
        // MiB. A base with 120 s but only 16 MiB is also replaced, which lowers its maxBufferMs to
        // 105 s. Standard VOD Large (180 s, 224 MiB) is kept.
        val profile = if (baseProfile.maxBufferMs < highQualityProfile.maxBufferMs ||
            baseProfile.targetBufferBytes < highQualityProfile.targetBufferBytes
        ) {
            highQualityProfile
        } else {
            baseProfile
        }
        return capBufferProfileForHeap(profile, deviceProfile)
    }

    /**
     * Built from Build fields only: TV, low-RAM and memory inputs are fixed, so memory-based
     * reasons never appear in this profile.
     */
    fun isAmlogicDevice(): Boolean =
        currentBuildDeviceProfile().requiresAmlogicDecoderCompatibility

    fun isFireTvOrMediaTekDevice(): Boolean =
        currentBuildDeviceProfile().isFireTvOrMediaTek

    /**
     * Checks constrainedTvHardware rather than requiresConstrainedBufferProfile, and applies no
     * heap cap.
     */
    fun multiViewBufferProfileFor(deviceProfile: PlaybackDeviceProfile): BufferProfile =
        if (deviceProfile.constrainedTvHardware) constrainedTvMultiViewBufferProfile else multiViewBufferProfile

    fun overlayAutoHideMillisFor(value: OverlayAutoHide): Long = when (value) {
        OverlayAutoHide.Short -> 3_000L
        OverlayAutoHide.Medium -> 5_000L
        OverlayAutoHide.Long -> 8_000L
    }

    fun playbackDeviceProfile(context: Context): PlaybackDeviceProfile {
        val app = context.applicationContext
        // A failed or missing ActivityManager lookup yields null. That gives lowRam false and both
        // memory classes -1, which turns off memory-class constraints and the heap cap.
        val manager = runCatching {
            app.getSystemService(ActivityManager::class.java)
        }.getOrElse { null }
        val lowRam = manager?.isLowRamDevice == true
        val memClass = manager?.memoryClass ?: -1
        val largeMemClass = manager?.largeMemoryClass ?: -1
        // A device counts as a TV if either the UI mode type is television or the leanback feature
        // is present.
        val isTelevision = (app.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) ==
            Configuration.UI_MODE_TYPE_TELEVISION ||
            app.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
        return playbackDeviceProfileForDevice(
            deviceInfo = currentBuildDeviceInfo(),
            isTelevision = isTelevision,
            isLowRamDevice = lowRam,
            memoryClassMb = memClass,
            largeMemoryClassMb = largeMemClass
        )
    }

    internal fun playbackDeviceProfileForDevice(
        deviceInfo: PlaybackDeviceBuildInfo,
        isTelevision: Boolean,
        isLowRamDevice: Boolean,
        memoryClassMb: Int,
        largeMemoryClassMb: Int
    ): PlaybackDeviceProfile {
        // Every family check below matches whole tokens or adjacent token pairs, never substrings.
        val tokens = DeviceBuildFieldTokens(deviceInfo)
        // Fire TV is recognised by single tokens or by "fire" followed by "tv".
        val fireTvFamily = tokens.hasAnyExactToken("amazon", "firetv") ||
           tokens.hasExactPhrase("fire", "tv")

        val onnFamily = tokens.hasAnyExactToken("onn", "walmart")

        val amlogicDevice =  tokens.hasAnyExactToken("amlogic", "yoc")

        val rockchipDevice =  tokens.hasAnyExactToken("rockchip") ||
        tokens.hasAnyExactToken(*KNOWN_ROCKCHIP_SOC_TOKENS.toTypedArray())

        val mediaTekDevice = tokens.hasAnyExactToken("mediatek", "mtk") ||
            tokens.hasAnyExactToken(*KNOWN_MEDIATEK_SOC_TOKENS.toTypedArray())

        val googleTvFamily = tokens.hasAnyExactToken("chromecast") ||
            tokens.hasExactPhrase("google", "tv")
        val emulator = tokens.hasAnyExactToken("generic", "goldfish", "ranchu", "emulator") ||
            tokens.hasExactPhrase("sdk", "gphone") ||
            tokens.hasExactPhrase("google", "sdk")
        // 1..<257 covers 1 to 256 MB and 1..<513 covers 1 to 512 MB. Zero and -1 never count. For
        // example, a TV with memoryClass 192 is constrained.
        val memoryClassConstrained = (memoryClassMb in 1..<257) ||
                (largeMemoryClassMb in 1..<513 && isTelevision)

        val reasons = buildList {
            if (isLowRamDevice) add("low_ram")
            // A constrained memory class only becomes a reason on a TV, so a phone with
            // memoryClass 256 adds nothing here.
            if(isTelevision && memoryClassConstrained) add("tv_memory_class")
            if (fireTvFamily) add("fire_tv_family")
            if (onnFamily) add("onn_family")
            if (amlogicDevice) add("amlogic_family")
            if (rockchipDevice) add("rockchip_family")
            if (mediaTekDevice) add("mediatek_family")
            if (googleTvFamily) add("google_tv_family")
            if (emulator) add("emulator")
        }
        // Any reason other than "emulator", including low_ram on a non-TV device or
        // google_tv_family, marks the hardware as constrained.
        val constrainedReasons = reasons.filter { it != "emulator" }
        // "emulator" wins the label even when other reasons exist. An emulator with low_ram is
        // therefore labelled "emulator" but still has constrainedTvHardware set.
        val profileLabel = when {
            emulator -> "emulator"
            constrainedReasons.isEmpty() -> "standard"
            else -> "constrained_tv"
        }
        // Blank Build strings are stored as "unknown", so logs and labels never show empty fields.
        return PlaybackDeviceProfile(
            label = profileLabel,
            constrainedTvHardware = constrainedReasons.isNotEmpty(),
            looksLikeFireTv = fireTvFamily,
            looksLikeOnn = onnFamily,
            lowRamFlag = isLowRamDevice,
            memoryClassMb = memoryClassMb,
            largeMemoryClassMb = largeMemoryClassMb,
            manufacturer = deviceInfo.manufacturer.ifBlank { "unknown" },
            model = deviceInfo.model.ifBlank { "unknown" },
            brand = deviceInfo.brand.ifBlank { "unknown" },
            device = deviceInfo.device.ifBlank { "unknown" },
            product = deviceInfo.product.ifBlank { "unknown" },
            reasons = reasons,
            looksLikeAmlogic = amlogicDevice,
            looksLikeRockchip = rockchipDevice,
            looksLikeMediaTek = mediaTekDevice,
            looksLikeGoogleTv = googleTvFamily,
            isEmulator = emulator,
            hardware = deviceInfo.hardware.ifBlank { "unknown" },
            board = deviceInfo.board.ifBlank { "unknown" }
        )
    }

    internal fun shouldDisableAudioOffloadFor(deviceProfile: PlaybackDeviceProfile): Boolean =
        deviceProfile.shouldDisableAudioOffload

    /**
     * Builds a fresh profile on each call, including the ActivityManager lookup.
     */
    fun shouldDisableAudioOffloadOnDevice(context: Context): Boolean =
        shouldDisableAudioOffloadFor(playbackDeviceProfile(context))

    /**
     * orEmpty turns a null Build field into an empty string, which later becomes "unknown".
     */
    private fun currentBuildDeviceInfo(): PlaybackDeviceBuildInfo = PlaybackDeviceBuildInfo(
        manufacturer = Build.MANUFACTURER.orEmpty(),
        model = Build.MODEL.orEmpty(),
        brand = Build.BRAND.orEmpty(),
        device = Build.DEVICE.orEmpty(),
        product = Build.PRODUCT.orEmpty(),
        hardware = Build.HARDWARE.orEmpty(),
        board = Build.BOARD.orEmpty()
    )

    private fun currentBuildDeviceProfile(): PlaybackDeviceProfile = playbackDeviceProfileForDevice(
        deviceInfo = currentBuildDeviceInfo(),
        isTelevision = false,
        isLowRamDevice = false,
        memoryClassMb = -1,
        largeMemoryClassMb = -1
    )

    /**
     * Non-live streams use the VOD table. Live MPEG-TS is checked before the adaptive test, so it
     * keeps its own table even if isAdaptiveOrLiveTransport is also true for it. Other live types
     * use the general table.
     */
    internal fun bufferProfileFor(size: PlaybackBufferSize, deviceProfile: PlaybackDeviceProfile, streamType: ResolvedStreamType, isLive: Boolean): BufferProfile {
        val base = if (!isLive) {
            vodBufferProfileFor(size, deviceProfile)
        }
        else {
        when {
            streamType == ResolvedStreamType.MPEG_TS_LIVE -> mpegTsLiveBufferProfileFor(size, deviceProfile)
            streamType.isAdaptiveOrLiveTransport() -> adaptiveLiveBufferProfileFor(size, deviceProfile)
            else -> bufferProfileFor(size, deviceProfile)
        }
        }
        // The adaptive and general paths were already capped inside bufferProfileFor; the second
        // cap leaves them unchanged.
        return capBufferProfileForHeap(base, deviceProfile)
    }

    /**
     * Same numbers as the general device-aware profile, with " adaptive live" appended to the
     * label, for example "Standard TV default adaptive live".
     */
    private fun adaptiveLiveBufferProfileFor(size: PlaybackBufferSize, deviceProfile: PlaybackDeviceProfile): BufferProfile = bufferProfileFor(size, deviceProfile).copy(label = "${bufferProfileFor(size, deviceProfile).label} adaptive live")

    /**
     * For each size, constrained hardware gets shorter times and fewer bytes. Default, for
     * example, is 18–45 s and 36 MiB on constrained hardware against 22–55 s and 64 MiB on
     * standard hardware.
     */
    private fun mpegTsLiveBufferProfileFor(size: PlaybackBufferSize, deviceProfile: PlaybackDeviceProfile): BufferProfile = when (size) {
        PlaybackBufferSize.Default -> BufferProfile(
            minBufferMs = if (deviceProfile.requiresConstrainedBufferProfile) 18_000 else 22_000,
            maxBufferMs = if (deviceProfile.requiresConstrainedBufferProfile) 45_000 else 55_000,
            bufferForPlaybackMs = if (deviceProfile.requiresConstrainedBufferProfile) 4_000 else 5_000,
            bufferForPlaybackAfterRebufferMs = if (deviceProfile.requiresConstrainedBufferProfile) 12_000 else 15_000,
            targetBufferBytes = (if (deviceProfile.requiresConstrainedBufferProfile) 36 else 64) * 1024 * 1024,
            label = if (deviceProfile.requiresConstrainedBufferProfile) "Constrained TV MPEG-TS default" else "Standard TV MPEG-TS default"
        )
        PlaybackBufferSize.Small -> BufferProfile(
            minBufferMs = if (deviceProfile.requiresConstrainedBufferProfile) 12_000 else 15_000,
            maxBufferMs = if (deviceProfile.requiresConstrainedBufferProfile) 30_000 else 36_000,
            bufferForPlaybackMs = if (deviceProfile.requiresConstrainedBufferProfile) 2_500 else 3_000,
            bufferForPlaybackAfterRebufferMs = if (deviceProfile.requiresConstrainedBufferProfile) 8_000 else 10_000,
            targetBufferBytes = (if (deviceProfile.requiresConstrainedBufferProfile) 24 else 32) * 1024 * 1024,
            label = if (deviceProfile.requiresConstrainedBufferProfile) "Constrained TV MPEG-TS small" else "Standard TV MPEG-TS small"
        )
        PlaybackBufferSize.Large -> BufferProfile(
            minBufferMs = if (deviceProfile.requiresConstrainedBufferProfile) 24_000 else 30_000,
            maxBufferMs = if (deviceProfile.requiresConstrainedBufferProfile) 60_000 else 75_000,
            bufferForPlaybackMs = if (deviceProfile.requiresConstrainedBufferProfile) 5_000 else 6_000,
            bufferForPlaybackAfterRebufferMs = if (deviceProfile.requiresConstrainedBufferProfile) 15_000 else 18_000,
            targetBufferBytes = (if (deviceProfile.requiresConstrainedBufferProfile) 64 else 96) * 1024 * 1024,
            label = if (deviceProfile.requiresConstrainedBufferProfile) "Constrained TV MPEG-TS large" else "Standard TV MPEG-TS large"
        )
    }

    /**
     * On constrained hardware the Default VOD target is 16 MiB, below Small's 24 MiB. Standard
     * Large reaches 224 MiB, which the heap cap lowers to 64 MiB when memoryClassMb is 256.
     */
    private fun vodBufferProfileFor(size: PlaybackBufferSize, deviceProfile: PlaybackDeviceProfile): BufferProfile = when (size) {
        PlaybackBufferSize.Default -> BufferProfile(
            minBufferMs = if (deviceProfile.requiresConstrainedBufferProfile) 8_000 else 45_000,
            maxBufferMs = if (deviceProfile.requiresConstrainedBufferProfile) 30_000 else 120_000,
            bufferForPlaybackMs = 2_000,
            bufferForPlaybackAfterRebufferMs = if (deviceProfile.requiresConstrainedBufferProfile) 5_000 else 8_000,
            targetBufferBytes = (if (deviceProfile.requiresConstrainedBufferProfile) 16 else 160) * 1024 * 1024,
            label = if (deviceProfile.requiresConstrainedBufferProfile) "Constrained TV VOD default" else "Standard TV VOD default"
        )
        PlaybackBufferSize.Small -> BufferProfile(
            minBufferMs = if (deviceProfile.requiresConstrainedBufferProfile) 18_000 else 24_000,
            maxBufferMs = if (deviceProfile.requiresConstrainedBufferProfile) 50_000 else 75_000,
            bufferForPlaybackMs = 1_500,
            bufferForPlaybackAfterRebufferMs = 6_000,
            targetBufferBytes = (if (deviceProfile.requiresConstrainedBufferProfile) 24 else 96) * 1024 * 1024,
            label = if (deviceProfile.requiresConstrainedBufferProfile) "Constrained TV VOD small" else "Standard TV VOD small"
        )
        PlaybackBufferSize.Large -> BufferProfile(
            minBufferMs = if (deviceProfile.requiresConstrainedBufferProfile) 50_000 else 75_000,
            maxBufferMs = if (deviceProfile.requiresConstrainedBufferProfile) 120_000 else 180_000,
            bufferForPlaybackMs = 2_500,
            bufferForPlaybackAfterRebufferMs = 12_000,
            targetBufferBytes = (if (deviceProfile.requiresConstrainedBufferProfile) 48 else 224) * 1024 * 1024,
            label = if (deviceProfile.requiresConstrainedBufferProfile) "Constrained TV VOD large" else "Standard TV VOD large"
        )
    }

    private const val TAG = "PlaybackRuntimeConfig"
}

/**
 * Lowercases the value, splits on runs of anything but a–z and 0–9, and drops the empty pieces.
 * For example, "Fire TV-Stick_4K" gives fire, tv, stick, 4k. An empty or all-symbol value gives an
 * empty list. Non-ASCII letters act as separators.
 */
internal fun tokensForDeviceField(value: String): List<String> =
    value.lowercase()
        .split(Regex("[^a-z0-9]+"))
        .filter(String::isNotBlank)

/**
 * These SoC names are passed to hasAnyExactToken, so each must match a whole token.
 */
internal val KNOWN_ROCKCHIP_SOC_TOKENS = setOf("rk3228", "rk3328", "rk3399", "rk3566", "rk3568", "rk3588")
internal val KNOWN_MEDIATEK_SOC_TOKENS = setOf("mt5895", "mt5896", "mt8581", "mt8695", "mt8696", "mt8697")

/**
 * 0.1875 is three sixteenths.
 */
private const val STANDARD_BUFFER_HEAP_FRACTION = 0.25
private const val CONSTRAINED_BUFFER_HEAP_FRACTION = 0.1875
/**
 * 16 shl 20 is 16 × 1,048,576 = 16,777,216 bytes, that is 16 MiB.
 */
private const val MINIMUM_PLAYBACK_BUFFER_BYTES = 16 shl 20
