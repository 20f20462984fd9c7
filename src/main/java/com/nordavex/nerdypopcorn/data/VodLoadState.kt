/*
 * Snapshot of a VOD load: its status, messages, published counts and optional import progress.
 */
package com.nordavex.nerdypopcorn.data

data class VodLoadState(
    val status: VodLoadStatus = VodLoadStatus.NOT_STARTED,
    val errorMessage: String? = null,
    val statusMessage: String? = null,
    val categoryCount: Int = 0,
    val itemCount: Int = 0,
    val importProgress: VodImportProgress? = null,
) {
    /**
     * ERROR counts as complete alongside READY, so a failed load also reports complete.
     */
    val isComplete: Boolean
        get() = status == VodLoadStatus.READY || status == VodLoadStatus.ERROR

    val isLoading: Boolean
        get() = status == VodLoadStatus.LOADING

    /**
     * Depends only on the counts, not on status.
     */
    fun hasPublishedCatalog(): Boolean = categoryCount > 0 || itemCount > 0
}
