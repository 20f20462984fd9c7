/*
 * Bundles a prewarm base, multi-playlist category sections and an optional source ID into one
 * data-class value.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistCategorySection

internal data class LiveChannelBrowserPrewarmInput(
    val base: LiveChannelBrowserPrewarmBase,
    val sections: List<MultiPlaylistCategorySection>,
    val sourceId: String?
)
