package com.nordavex.nerdypopcorn.ui.screens

/** What Back does in the playlist settings modal. */
enum class SourceModalBackAction {
    HideKeyboardKeepFocus,
    DismissModal,
}

/** While a field is being typed in with the keyboard up, Back only hides the keyboard. */
internal fun sourceModalBackAction(textInputActive: Boolean, keyboardVisible: Boolean): SourceModalBackAction =
    if (textInputActive && keyboardVisible) SourceModalBackAction.HideKeyboardKeepFocus else SourceModalBackAction.DismissModal
