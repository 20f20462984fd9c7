/*
 * Wraps the parser's live-channel parse as the function that parseCached calls for loadLive.
 */
package com.nordavex.nerdypopcorn.data

internal class M3uPlaylistClientLoadLiveClosure2(
    private val receiver: M3uPlaylistParser,
) : (Sequence<String>) -> ParsedM3uLivePlaylist {
    override fun invoke(p1: Sequence<String>): ParsedM3uLivePlaylist = receiver.parseLiveLines(p1)
}
