package com.nordavex.nerdypopcorn.multiplaylist.domain

private const val SYNTHETIC_PREFIX = "qvks1:"

/**
 * Builds a stable key for a VOD item of a source. A positive [index] is encoded as a [QualifiedVodItemKey];
 * otherwise a length-prefixed synthetic key is built from the source id, kind and index.
 */
fun qualifiedVodStableKey(
    sourceId: String,
    kind: QualifiedVodItemKind,
    index: Int,
): String = if (index > 0) {
    QualifiedVodItemKey(sourceId, kind, index).encode()
} else {
    val kindToken =
        when (kind) {
            QualifiedVodItemKind.Movie -> "m"
            QualifiedVodItemKind.Series -> "s"
            QualifiedVodItemKind.Episode -> "e"
        }
    val indexToken = index.toString()
    // Capacity is only a sizing hint; 24 leaves room for the two length numbers, the kind token
    // and separators.
    buildString(SYNTHETIC_PREFIX.length + sourceId.length + indexToken.length + 24) {
        append(SYNTHETIC_PREFIX)
        // Length prefixes let the key be split unambiguously even if sourceId contains ':'.
        // Example: source "ab", Movie, index 0 gives "qvks1:2:abm:1:0".
        append(sourceId.length)
        append(':')
        append(sourceId)
        append(kindToken)
        append(':')
        append(indexToken.length)
        append(':')
        append(indexToken)
    }
}
