/*
 * Holds the current stream context, and @Volatile makes each write visible to other threads. Every
 * update also logs the timeout profile chosen for the new context.
 */
package com.nordavex.nerdypopcorn.player

internal class PlaybackStreamContextController(
    initialContext: PlaybackStreamContext = DEFAULT_CONTEXT,
) {
    @Volatile
    private var context = initialContext

    fun current(): PlaybackStreamContext = context

    fun update(context: PlaybackStreamContext?) {
        // Null falls back to an unknown, live context, which is also the constructor's default.
        this.context = context ?: DEFAULT_CONTEXT
        LivePlaybackDiagnostics.logTimeoutProfile(
            streamContext = this.context,
            timeoutProfile = PlaybackTimeoutProfiles.forStream(this.context),
        )
    }

    private companion object {
        val DEFAULT_CONTEXT = PlaybackStreamContext(
            type = ResolvedStreamType.UNKNOWN,
            isLivePlayback = true,
        )
    }
}
