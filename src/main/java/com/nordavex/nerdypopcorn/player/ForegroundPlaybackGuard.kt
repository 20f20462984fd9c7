package com.nordavex.nerdypopcorn.player

import androidx.media3.common.Player

internal class ForegroundPlaybackGuard(private val player: Player) {
    var foreground = true
        private set
    private var resumeRequested = false
    private var stopped = false

    fun enter() {
        if (foreground) return
        foreground = true
        // Resume only if playback was running when the guard was left and the player still has items.
        val shouldResume = resumeRequested && player.mediaItemCount > 0
        resumeRequested = false
        if (shouldResume) {
            // A stopped player must be prepared again before play can resume it.
            if (stopped) player.prepare()
            player.play()
        }
        stopped = false
    }

    fun leave() {
        // Captures whether playback was running only on the first leave, so a repeated leave while
        // already in the background cannot clear the resume request.
        if (foreground) resumeRequested = player.playWhenReady
        foreground = false
        player.pause()
    }

    fun stop() {
        leave()
        player.stop()
        stopped = true
    }

    // Pauses playback that started while in the background, and stops it again if the guard was stopped.
    fun suppressBackgroundPlay() {
        if (!foreground && player.playWhenReady) {
            player.pause()
            if (stopped) player.stop()
        }
    }
}
