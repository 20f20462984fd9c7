/*
 * Adapts the parser's full parseLines to the function type that parseCached takes, for load.
 */
package com.nordavex.nerdypopcorn.data

internal class M3uPlaylistClientLoadClosure2(
    private val receiver: M3uPlaylistParser,
) : (Sequence<String>) -> ParsedM3uPlaylist {
    override fun invoke(p1: Sequence<String>): ParsedM3uPlaylist = receiver.parseLines(p1)
}
