package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.ui.focus.FocusRequester

/** One stable FocusRequester per control of the playlist edit modal. */
class SourceEditFocusTargets {
    val name = FocusRequester()
    val serverUrl = FocusRequester()
    val username = FocusRequester()
    val password = FocusRequester()
    val playlistUrl = FocusRequester()
    val epgUrl = FocusRequester()
    val save = FocusRequester()
    val cancel = FocusRequester()
}
