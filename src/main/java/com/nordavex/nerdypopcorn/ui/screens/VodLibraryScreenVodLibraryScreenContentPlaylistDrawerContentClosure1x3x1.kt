/*
 * A no-argument action that closes the playlist drawer and returns to the categories by passing
 * its captured values to closePlaylistDrawerToCategories.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

internal class VodLibraryScreenVodLibraryScreenContentPlaylistDrawerContentClosure1x3x1(
    private val mainMenuFocused: Boolean,
    private val onMainMenuDismissedToDrawer: () -> Unit,
    private val playlistDrawerOpen: MutableState<Boolean>,
    private val localCategoryFocusRequestVersion: MutableLongState,
) : () -> Unit {
    override fun invoke() {
        // The drawer flag and the focus-request counter go in as state holders, so the screen sees
        // any changes the callee makes to them.
        closePlaylistDrawerToCategories(
            mainMenuFocused = mainMenuFocused,
            onMainMenuDismissedToDrawer = onMainMenuDismissedToDrawer,
            playlistDrawerOpen = playlistDrawerOpen,
            localCategoryFocusRequestVersion = localCategoryFocusRequestVersion,
        )
    }
}
