/*
 * Aggregates per-source EPG statuses into overall refresh state, counts and the time range every
 * source covers.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

data class MultiPlaylistEpgStatus(
    val sources: List<MultiPlaylistEpgSourceStatus> = emptyList(),
) {
    val isRefreshing: Boolean
        get() = sources.any { it.isRefreshing }

    val sourceCount: Int
        get() = sources.size

    val readySourceCount: Int
        get() = sources.count { it.hasCoverage }

    val totalProgramCount: Int
        get() = sources.sumOf { it.programCount }

    /**
     * The common window is the intersection, latest start to earliest end: sources covering
     * 100–500 and 200–400 give 200–400. It is null when the list is empty or any source lacks
     * coverage.
     */
    val commonCoverageStartEpochMillis: Long?
        get() = if (sources.isEmpty() || sources.any { !it.hasCoverage }) {
            null
        } else {
            sources.maxOfOrNull { it.coverageStartEpochMillis ?: Long.MIN_VALUE }
        }

    val commonCoverageEndEpochMillis: Long?
        get() = if (sources.isEmpty() || sources.any { !it.hasCoverage }) {
            null
        } else {
            sources.minOfOrNull { it.coverageEndEpochMillis ?: Long.MAX_VALUE }
        }
}
