/*
 * Requests audio focus for multi-view playback and returns the result as a
 * MultiViewAudioFocusSession. requestMultiViewAudioFocus wraps the Int callback in a focus-change
 * listener. It then sends that listener to Api26MultiViewAudioFocus on Android O and later, or to
 * the deprecated stream-based request on older versions.
 */
package com.nordavex.nerdypopcorn.player

import android.media.AudioManager
import android.os.Build

/**
 * Picks the API from a given SDK level: for example, 26 (O) gives Api26 and 25 gives Legacy.
 */
internal fun multiViewAudioFocusApiForSdk(sdkInt: Int): MultiViewAudioFocusApi =
    if (sdkInt >= Build.VERSION_CODES.O) MultiViewAudioFocusApi.Api26 else MultiViewAudioFocusApi.Legacy

private fun requestLegacyMultiViewAudioFocus(
    manager: AudioManager,
    listener: AudioManager.OnAudioFocusChangeListener,
): MultiViewAudioFocusSession {
    @Suppress("DEPRECATION")
    val granted = manager.requestAudioFocus(
        listener,
        AudioManager.STREAM_MUSIC,
        AudioManager.AUDIOFOCUS_GAIN,
    ) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    // Focus is abandoned with the same listener instance that requested it, so the release lambda
    // captures it.
    return MultiViewAudioFocusSession(granted) { manager.abandonAudioFocus(listener) }
}

internal fun requestMultiViewAudioFocus(
    audioManager: AudioManager,
    onAudioFocusChanged: (Int) -> Unit,
): MultiViewAudioFocusSession {
    val listener = AudioManager.OnAudioFocusChangeListener { focusChange -> onAudioFocusChanged(focusChange) }
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        Api26MultiViewAudioFocus.request(audioManager, listener)
    } else {
        requestLegacyMultiViewAudioFocus(audioManager, listener)
    }
}
