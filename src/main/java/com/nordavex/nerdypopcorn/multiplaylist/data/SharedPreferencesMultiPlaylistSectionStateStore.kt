/*
 * Stores which playlist sections are collapsed in a private preferences file, filtering blank ids
 * out on both write and read.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import android.content.Context
import android.content.SharedPreferences

class SharedPreferencesMultiPlaylistSectionStateStore(context: Context) : MultiPlaylistSectionStateStore {
    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * Copies the ids into a new mutable set, so callers never hold the instance the preferences
     * returned.
     */
    override fun loadCollapsedPlaylistIds(): Set<String> =
        preferences.getStringSet(KEY_COLLAPSED_PLAYLIST_IDS, emptySet())
            .orEmpty()
            .filterNotTo(mutableSetOf()) { it.isBlank() }

    /**
     * apply writes to disk asynchronously, but a load right after this call already sees the new
     * set in memory.
     */
    override fun saveCollapsedPlaylistIds(sourceIds: Set<String>) {
        preferences.edit()
            .putStringSet(KEY_COLLAPSED_PLAYLIST_IDS, sourceIds.filterNotTo(mutableSetOf()) { it.isBlank() })
            .apply()
    }

    private companion object {
        const val PREFERENCES_NAME = "nerdy_popcorn_multi_playlist_sections"
        const val KEY_COLLAPSED_PLAYLIST_IDS = "collapsed_playlist_ids_v1"
    }
}
