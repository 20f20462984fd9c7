package com.nordavex.nerdypopcorn.multiplaylist.data

/**
 * No-op section state used when the multi-playlist product feature is disabled.
 */
internal object DisabledMultiPlaylistSectionStateStore : MultiPlaylistSectionStateStore {
    /**
     * Always empty, so no section starts collapsed; saves are discarded.
     */
    override fun loadCollapsedPlaylistIds(): Set<String> = emptySet()

    override fun saveCollapsedPlaylistIds(sourceIds: Set<String>) = Unit
}
