/*
 * Orders map entries by their String keys; a non-entry element throws ClassCastException.
 */
package com.nordavex.nerdypopcorn.backup

class JsonBackupRepositoryToPlaylistUserAgentsArrayLambdaInlinedSortedByClosure75x1<T> : Comparator<T> {
    @Suppress("UNCHECKED_CAST")
    override fun compare(a: T, b: T): Int = compareValues((a as Map.Entry<String, Any?>).key, (b as Map.Entry<String, Any?>).key)
}
