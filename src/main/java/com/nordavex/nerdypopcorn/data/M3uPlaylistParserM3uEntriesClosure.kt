/*
 * Turns M3U lines into a lazy stream of entries. Each #EXTINF line starts a pending entry, and a
 * later #EXTGRP line may set its group. The next non-comment line becomes its URL and emits it.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.data.M3uPlaylistParser.M3uEntry

internal fun M3uPlaylistParserM3uEntriesClosure(
    lines: Sequence<String>,
): suspend SequenceScope<M3uEntry>.() -> Unit = {
    var pending: M3uEntry? = null
    for (rawLine in lines) {
        val line = rawLine.trim()
        if (line.isBlank()) continue
        when {
            line.startsWith("#EXTINF", ignoreCase = true) -> {
                pending = with(M3uPlaylistParser) { line.toM3uEntry() }
            }
            line.startsWith("#EXTGRP:", ignoreCase = true) -> {
                val group = line.substringAfter(':').trim()
                if (group.isNotBlank() && pending != null) {
                    pending = pending.copy(groupTitle = group)
                }
            }
            line.startsWith("#") -> Unit
            // URL lines with no pending #EXTINF entry are dropped.
            pending != null -> {
                yield(pending.copy(url = line))
                pending = null
            }
        }
    }
}
