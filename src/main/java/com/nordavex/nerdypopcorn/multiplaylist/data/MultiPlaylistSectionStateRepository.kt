/*
 * Keeps the set of collapsed playlist section ids in a StateFlow. The set is loaded once from the
 * store at construction and saved back to the store after every change. When disabled, both
 * mutators return at once and only the initially loaded set is exposed.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import android.util.Log
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class MultiPlaylistSectionStateRepository(
    private val store: MultiPlaylistSectionStateStore,
    private val enabled: Boolean = true,
) {
    private val mutableCollapsedPlaylistIds = MutableStateFlow(store.loadCollapsedPlaylistIds())
    val collapsedPlaylistIds: StateFlow<Set<String>> =
        mutableCollapsedPlaylistIds.asStateFlow()

    init {
        if (enabled) {
            Log.d(TAG, "section_state_loaded collapsed=${mutableCollapsedPlaylistIds.value.sorted()}")
        }
    }

    fun replaceCollapsedPlaylistIds(sourceIds: Set<String>) {
        if (!enabled) return
        // Blank ids are dropped, and the linked set keeps the caller's order.
        val next = sourceIds.filterNotTo(linkedSetOf()) { sourceId -> sourceId.isBlank() }
        mutableCollapsedPlaylistIds.value = next
        store.saveCollapsedPlaylistIds(next)
        Log.d(TAG, "section_state_restored collapsed=${next.sorted()}")
    }

    fun toggle(sourceId: String) {
        if (!enabled || sourceId.isBlank()) return
        val current = mutableCollapsedPlaylistIds.value.toMutableSet()
        // add returns false for an id already present, so that id is removed instead; toggling "a"
        // twice restores the original set.
        if (!current.add(sourceId)) {
            current.remove(sourceId)
        }
        val next = current.toSet()
        mutableCollapsedPlaylistIds.value = next
        store.saveCollapsedPlaylistIds(next)
        Log.d(TAG, "section_state_updated sourceId=$sourceId collapsed=${next.sorted()}")
    }

    companion object {
        private const val TAG = "MultiPlaylistSections"

        /**
         * The disabled instance still reads its initial set once from
         * DisabledMultiPlaylistSectionStateStore.
         */
        fun disabled(): MultiPlaylistSectionStateRepository = MultiPlaylistSectionStateRepository(
            store = DisabledMultiPlaylistSectionStateStore,
            enabled = false,
        )
    }
}
