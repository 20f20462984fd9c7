package com.nordavex.nerdypopcorn.player

import n4.d1_2

internal class ForegroundPlaybackGuard(private val player: d1_2) {
    var foreground = true
        private set
    private var resumeRequested = false
    private var stopped = false

    fun enter() {
        if (foreground) return
        foreground = true
        // Resume only if playback was running when the guard was left and the player still has items.
        val shouldResume = resumeRequested && player.K() > 0
        resumeRequested = false
        if (shouldResume) {
            // A stopped player must be prepared again before play can resume it.
            if (stopped) player.a()
            player.n0()
        }
        stopped = false
    }

    fun leave() {
        // Captures whether playback was running only on the first leave, so a repeated leave while
        // already in the background cannot clear the resume request.
        if (foreground) resumeRequested = player.j()
        foreground = false
        player.G()
    }

    fun stop() {
        leave()
        player.stop()
        stopped = true
    }

    // Pauses playback that started while in the background, and stops it again if the guard was stopped.
    fun suppressBackgroundPlay() {
        if (!foreground && player.j()) {
            player.G()
            if (stopped) player.stop()
        }
    }
}
