/*
 * Chooses network timeouts for a stream. Live playback gets the live set and everything else gets
 * the longer VOD set. The label joins the stream type's diagnostic label with a live or vod
 * suffix.
 */
package com.nordavex.nerdypopcorn.player

internal object PlaybackTimeoutProfiles {
    /**
     * Applies before any stream context is known and reuses the live timeouts.
     */
    val initial: PlaybackTimeoutProfile = PlaybackTimeoutProfile(
        label = "unknown_live",
        connectTimeoutMs = LIVE_CONNECT_TIMEOUT_MS.toLong(),
        readTimeoutMs = LIVE_READ_TIMEOUT_MS.toLong(),
        writeTimeoutMs = LIVE_WRITE_TIMEOUT_MS.toLong()
    )

    fun forStream(stream: PlaybackStreamContext): PlaybackTimeoutProfile =
        if (stream.isLivePlayback) {
            PlaybackTimeoutProfile(
                label = "${stream.type.diagnosticLabel}_live",
                connectTimeoutMs = LIVE_CONNECT_TIMEOUT_MS.toLong(),
                readTimeoutMs = LIVE_READ_TIMEOUT_MS.toLong(),
                writeTimeoutMs = LIVE_WRITE_TIMEOUT_MS.toLong()
            )
        } else {
            PlaybackTimeoutProfile(
                label = "${stream.type.diagnosticLabel}_vod",
                connectTimeoutMs = VOD_CONNECT_TIMEOUT_MS.toLong(),
                readTimeoutMs = VOD_READ_TIMEOUT_MS.toLong(),
                writeTimeoutMs = VOD_WRITE_TIMEOUT_MS.toLong()
            )
        }

    /**
     * Live uses 12 s connect and 20 s read and write, while VOD uses 15 s connect, 45 s read and
     * 30 s write. For example, a live stream whose diagnosticLabel is x gets label x_live with
     * 12000/20000/20000.
     */
    private const val LIVE_CONNECT_TIMEOUT_MS = 12_000

    private const val LIVE_READ_TIMEOUT_MS = 20_000

    private const val LIVE_WRITE_TIMEOUT_MS = 20_000

    private const val VOD_CONNECT_TIMEOUT_MS = 15_000

    private const val VOD_READ_TIMEOUT_MS = 45_000

    private const val VOD_WRITE_TIMEOUT_MS = 30_000
}
