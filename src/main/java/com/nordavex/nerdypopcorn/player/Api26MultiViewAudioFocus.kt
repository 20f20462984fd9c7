/*
 * Requests lasting audio focus for movie media through the API 26 AudioFocusRequest and wraps the
 * outcome in a MultiViewAudioFocusSession. The release lambda captures this same request object,
 * because abandonAudioFocusRequest must be given the request that was passed to requestAudioFocus.
 */
package com.nordavex.nerdypopcorn.player

import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.O)
internal object Api26MultiViewAudioFocus {
    fun request(
        audioManager: AudioManager,
        listener: AudioManager.OnAudioFocusChangeListener,
    ): MultiViewAudioFocusSession {
        val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    .build(),
            )
            .setOnAudioFocusChangeListener(listener)
            .build()
        // Only an immediate grant sets granted to true; a failed request gives false, but the
        // session still carries the release lambda.
        val granted = audioManager.requestAudioFocus(request) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        return MultiViewAudioFocusSession(
            granted = granted,
            release = { audioManager.abandonAudioFocusRequest(request) },
        )
    }
}
