/*
 * State of the multi-view playlist picker: options, selected id, focused row and visibility.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.LiveCategory

internal data class MultiViewPlaylistMenu(
    val options: List<LiveCategory>,
    val selectedId: String?,
    val focusedIndex: Int,
    val visible: Boolean,
)
