/*
 * Holds a classified device description with memory figures and derives playback switches from its
 * flags, recomputing each on every read.
 */
package com.nordavex.nerdypopcorn.player

data class PlaybackDeviceProfile(
    val label: String,
    val constrainedTvHardware: Boolean,
    val looksLikeFireTv: Boolean,
    val looksLikeOnn: Boolean,
    val lowRamFlag: Boolean,
    val memoryClassMb: Int,
    val largeMemoryClassMb: Int,
    val manufacturer: String,
    val model: String,
    val brand: String,
    val device: String,
    val product: String,
    val reasons: List<String>,
    val looksLikeAmlogic: Boolean,
    val looksLikeRockchip: Boolean,
    val looksLikeMediaTek: Boolean,
    val looksLikeGoogleTv: Boolean,
    val isEmulator: Boolean,
    val hardware: String,
    val board: String,
) {
    /**
     * Onn devices also take this path even when looksLikeAmlogic is false.
     */
    val requiresAmlogicDecoderCompatibility: Boolean
        get() = looksLikeAmlogic || looksLikeOnn

    val requiresConstrainedBufferProfile: Boolean
        get() = constrainedTvHardware

    /**
     * True if any of six vendor flags is set; constrainedTvHardware, lowRamFlag and isEmulator
     * play no part.
     */
    val shouldDisableAudioOffload: Boolean
        get() = looksLikeFireTv || looksLikeOnn || looksLikeAmlogic || looksLikeRockchip || looksLikeMediaTek || looksLikeGoogleTv

    val isFireTvOrMediaTek: Boolean
        get() = looksLikeFireTv || looksLikeMediaTek

    /**
     * Example: ["a", "b"] gives "a|b", and an empty list gives "none" instead of "".
     */
    val reasonLabel: String
        get() = reasons
            .ifEmpty { null }
            ?.joinToString("|")
            ?: "none"
}
