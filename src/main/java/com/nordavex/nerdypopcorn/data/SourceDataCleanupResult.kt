/*
 * Holds the warnings from cleaning one source's data, keyed by source id.
 */
package com.nordavex.nerdypopcorn.data

data class SourceDataCleanupResult(
    val sourceId: String,
    val warnings: List<String> = emptyList(),
) {
    val hasWarnings: Boolean get() = warnings.isNotEmpty()
}
