/*
 * Lists the outcomes a Back key event can have in the playlist credentials dialog.
 */
package com.nordavex.nerdypopcorn.ui.screens

/** What a Back key event does in the playlist credentials dialog. */
enum class PlaylistCredentialsDialogBackKeyAction {
    None,
    ConsumePress,
    Dismiss,
    HideKeyboard,
}
