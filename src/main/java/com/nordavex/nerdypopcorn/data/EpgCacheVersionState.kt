/*
 * Keeps versions for the EPG cache: one counter shared by all sources and one counter per source.
 * Each increment returns an updated copy.
 */
package com.nordavex.nerdypopcorn.data

data class EpgCacheVersionState(
    val allSourcesVersion: Long = 0L,
    val sourceVersions: Map<String, Long> = emptyMap(),
) {
    fun forSource(sourceId: String?): Pair<Long, Long> = Pair(
        allSourcesVersion,
        sourceId?.let { sourceVersions[it] }.orZero(),
    )

    fun incrementAll(): EpgCacheVersionState = copy(allSourcesVersion = allSourcesVersion + 1L)

    fun incrementSource(sourceId: String): EpgCacheVersionState {
        // A source that has no entry yet starts from 0, so its first increment yields 1.
        val nextVersion = sourceVersions[sourceId].orZero() + 1L
        return copy(sourceVersions = sourceVersions + (sourceId to nextVersion))
    }

    private fun Long?.orZero(): Long = this ?: 0L
}
