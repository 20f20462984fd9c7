/*
 * Builds the lazy-list rows of the playlist source form: server URL, username and password text
 * fields plus an Add Playlist settings row. Each text field shows one field of XtreamLoginUiState,
 * sends edits to the matching XtreamLoginViewModel handler and is disabled while state.isLoading
 * is true. Up and down moves chain through the shared SourceFocusTargets requesters from server
 * URL to username to password and on to contentLiveTv. Each function adds exactly one item, so the
 * caller decides the order of the rows by the order it calls them.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import com.nordavex.nerdypopcorn.ui.components.BrandedInputField
import com.nordavex.nerdypopcorn.ui.components.SettingsRow
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel

// Source form rows: server URL, username, password and the Add Playlist entry.
internal fun LazyListScope.serverUrlRow(
    state: XtreamLoginUiState,
    model: XtreamLoginViewModel,
    targets: SourceFocusTargets,
    onFocusChanged: (androidx.compose.ui.focus.FocusState) -> Unit,
    onKeyEvent: (KeyEvent) -> UsbInputDevice?,
    settledSelectionDelayMillis: Long,
    onBrowseSources: () -> Unit,
    serverUrlFocusRequester: FocusRequester,
    onRequestUsersTabFromSources: () -> Unit,
) {
    // The focus manager is read inside the item because LocalFocusManager is a composition local,
    // and only the item's content lambda runs in composition. The Next key then moves focus by
    // geometry, while the explicit up and down moves go to named requesters.
    item {
        // Moving up goes to serverUrlFocusRequester, a requester passed in separately from this
        // field's own targets.serverUrl.
        val focusManager = LocalFocusManager.current
        BrandedInputField(
            label = "Server URL",
            value = state.serverUrl,
            onValueChange = model::onServerUrlChange,
            keyboardType = KeyboardType.Uri,
            imeAction = ImeAction.Next,
            enabled = !state.isLoading,
            onFocusChanged = onFocusChanged,
            onKeyEvent = onKeyEvent,
            settledSelectionDelayMillis = settledSelectionDelayMillis,
            onBrowseSources = onBrowseSources,
            onRequestUsersTabFromSources = onRequestUsersTabFromSources,
            onImeAction = { focusManager.moveFocus(FocusDirection.Down) },
            onMoveUp = { serverUrlFocusRequester.requestFocusSafely() },
            onMoveDown = { targets.username.requestFocusSafely() },
            focusRequester = targets.serverUrl,
        )
    }
}

/**
 * Adds the username field, which sits between the server URL and password fields in both
 * directions of the up and down chain. The Next key uses the focus manager's downward move rather
 * than a named requester.
 */
internal fun LazyListScope.usernameRow(
    state: XtreamLoginUiState,
    model: XtreamLoginViewModel,
    targets: SourceFocusTargets,
    onFocusChanged: (androidx.compose.ui.focus.FocusState) -> Unit,
    onKeyEvent: (KeyEvent) -> UsbInputDevice?,
    settledSelectionDelayMillis: Long,
    onBrowseSources: () -> Unit,
    onRequestUsersTabFromSources: () -> Unit,
) {
    // Edits go through model::onUsernameChange, so the shown value comes back through
    // state.username on the next state.
    item {
        val focusManager = LocalFocusManager.current
        BrandedInputField(
            label = "Username",
            value = state.username,
            onValueChange = model::onUsernameChange,
            imeAction = ImeAction.Next,
            enabled = !state.isLoading,
            onFocusChanged = onFocusChanged,
            onKeyEvent = onKeyEvent,
            settledSelectionDelayMillis = settledSelectionDelayMillis,
            onBrowseSources = onBrowseSources,
            onRequestUsersTabFromSources = onRequestUsersTabFromSources,
            onImeAction = { focusManager.moveFocus(FocusDirection.Down) },
            onMoveUp = { focusServerUrlField(targets) },
            onMoveDown = { focusPasswordField(targets) },
            focusRequester = targets.username,
        )
    }
}

private fun focusServerUrlField(targets: SourceFocusTargets) {
    targets.serverUrl.requestFocusSafely()
}

private fun focusPasswordField(targets: SourceFocusTargets) {
    targets.password.requestFocusSafely()
}

/**
 * Adds a focusable Add Playlist row whose click is handed to model::onAddPlaylistTapped. The row
 * shows loading from the same isLoading flag that disables the text fields.
 */
internal fun LazyListScope.addPlaylistRow(
    targets: SourceFocusTargets,
    state: XtreamLoginUiState,
    model: XtreamLoginViewModel,
    onFocusChanged: () -> Unit,
    highlighted: Boolean,
) {
    // The content live TV focus move is decided when it fires, from the highlighted value captured
    // when this item was composed.
    item {
        SettingsRow(
            title = "Add Playlist",
            description = "Add another legal Xtream Codes or M3U playlist without overwriting saved sources.",
            trailingText = "Add",
            focusable = true,
            isLoading = state.isLoading,
            focusRequester = targets.addPlaylist,
            onFocusChanged = onFocusChanged,
            onClick = model::onAddPlaylistTapped,
            onContentLiveTvFocusMove = {
                onAddPlaylistFocusMove(highlighted, targets)
            },
        )
    }
}

/**
 * Picks where focus goes when leaving the Add Playlist row toward content. For example,
 * highlighted = true sends focus to targets.setupCode, and highlighted = false sends it to
 * targets.manageLiveTv.
 */
private fun onAddPlaylistFocusMove(
    highlighted: Boolean,
    targets: SourceFocusTargets,
) {
    if (highlighted) {
        targets.setupCode.requestFocusSafely()
    } else {
        targets.manageLiveTv.requestFocusSafely()
    }
}

/**
 * Adds the masked password field, the last text field in the chain. Its Done key leaves the form
 * for the content area instead of moving to the next field.
 */
internal fun LazyListScope.passwordRow(
    state: XtreamLoginUiState,
    model: XtreamLoginViewModel,
    targets: SourceFocusTargets,
    onFocusChanged: (androidx.compose.ui.focus.FocusState) -> Unit,
    onKeyEvent: (KeyEvent) -> UsbInputDevice?,
    settledSelectionDelayMillis: Long,
    onBrowseSources: () -> Unit,
    onRequestUsersTabFromSources: () -> Unit,
) {
    item {
        // The controller is nullable, so the Done handler must cope with there being no software
        // keyboard.
        val keyboardController = LocalSoftwareKeyboardController.current
        BrandedInputField(
            label = "Password",
            value = state.password,
            onValueChange = model::onPasswordChange,
            secret = true,
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Done,
            enabled = !state.isLoading,
            onFocusChanged = onFocusChanged,
            onKeyEvent = onKeyEvent,
            settledSelectionDelayMillis = settledSelectionDelayMillis,
            onBrowseSources = onBrowseSources,
            onRequestUsersTabFromSources = onRequestUsersTabFromSources,
            onImeAction = {
                dismissPasswordThenFocusContent(
                    keyboardController,
                    targets,
                )
            },
            onMoveUp = { focusUsernameFallback(targets) },
            onMoveDown = { focusContentLiveTv(targets) },
            focusRequester = targets.password,
        )
    }
}

/**
 * Hides the soft keyboard, then moves focus to contentLiveTv. With a null controller the hide is
 * skipped, but the focus move still runs.
 */
private fun dismissPasswordThenFocusContent(
    keyboardController: SoftwareKeyboardController?,
    targets: SourceFocusTargets,
) {
    keyboardController?.hide()
    targets.contentLiveTv.requestFocusSafely()
}

/**
 * Moving up from the password field always targets the username requester.
 */
private fun focusUsernameFallback(targets: SourceFocusTargets) {
    targets.username.requestFocusSafely()
}

/**
 * Moving down and pressing Done both end at contentLiveTv, so the two exits from the password
 * field lead to the same place.
 */
private fun focusContentLiveTv(targets: SourceFocusTargets) {
    targets.contentLiveTv.requestFocusSafely()
}
