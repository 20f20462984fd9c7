/*
 * Holds the focus targets of the playlist source screen: one fixed FocusRequester per control,
 * plus one per saved source created on first request.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.ui.focus.FocusRequester

class SourceFocusTargets {
    val addPlaylist = FocusRequester()
    val setupCode = FocusRequester()
    val manageLiveTv = FocusRequester()
    val manageMovies = FocusRequester()
    val manageTvShows = FocusRequester()
    val reorderLiveTv = FocusRequester()
    val reorderMovies = FocusRequester()
    val reorderTvShows = FocusRequester()
    val m3uType = FocusRequester()
    val serverUrl = FocusRequester()
    val username = FocusRequester()
    val password = FocusRequester()
    val playlistUrl = FocusRequester()
    val epgUrl = FocusRequester()
    val contentLiveTv = FocusRequester()
    val contentMovies = FocusRequester()
    val contentTvShows = FocusRequester()
    val connect = FocusRequester()
    val cancel = FocusRequester()
    /**
     * Keyed by source id. Each id gets one requester that is kept and reused, so focus can return
     * to the same saved source row.
     */
    private val savedSources = mutableMapOf<String, FocusRequester>()
    fun savedSource(sourceId: String): FocusRequester = savedSources.getOrPut(sourceId) { FocusRequester() }
}
