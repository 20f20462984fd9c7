/*
 * Holds the playback setup chosen for a device and the reasons behind it.
 */
package com.nordavex.nerdypopcorn.player

data class PlaybackCompatibilityProfile(
    val forceCodecReinitialization: Boolean,
    val initialSurfaceType: PlaybackSurfaceType,
    val isEmulator: Boolean,
    val reasons: List<String>,
) {
    /**
     * For example, reasons [a, b] give "a|b", and an empty list gives "".
     */
    val reasonLabel: String
        get() = reasons.joinToString("|")
}
