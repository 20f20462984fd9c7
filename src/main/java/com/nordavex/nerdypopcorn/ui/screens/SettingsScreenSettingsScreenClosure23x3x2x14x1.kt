/*
 * Zero-argument callback that cancels the add-playlist form by handing every captured keyboard,
 * focus, source and settings holder to cancelAddPlaylistForm. The holders are kept as MutableState
 * and State references, not values, so that function reads and writes the live screen state at
 * call time rather than a snapshot taken when this object was built.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.nordavex.nerdypopcorn.settings.SettingsCategory
import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel

/**
 * keyboardController is nullable and passed on as is, so handling of an absent keyboard is left to
 * cancelAddPlaylistForm.
 */
internal class SettingsScreenSettingsScreenClosure23x3x2x14x1(
    private val keyboardController: SoftwareKeyboardController?,
    private val sourceViewModel: XtreamLoginViewModel,
    private val focusManager: FocusManager,
    private val sourceTextInputFocused: MutableState<Boolean>,
    private val sourceTextInputEditing: MutableState<Boolean>,
    private val addPlaylistDialogDismissed: MutableState<Boolean>,
    private val sourceState: State<XtreamLoginUiState>,
    private val state: State<SettingsUiState>,
    private val activeSection: MutableState<SettingsCategory>,
    private val focusArea: MutableState<SettingsFocusArea>,
    private val pendingLeftMenuFocusReason: MutableState<String?>,
    private val nextLeftMenuFocusRequestId: MutableIntState,
    private val pendingLeftMenuFocusRequestId: MutableIntState
) : () -> Unit {
    /**
     * Named arguments keep the several MutableState<Boolean> and MutableIntState parameters from
     * being swapped by position.
     */
    override fun invoke() = cancelAddPlaylistForm(
        keyboardController = keyboardController,
        sourceViewModel = sourceViewModel,
        focusManager = focusManager,
        sourceTextInputFocused = sourceTextInputFocused,
        sourceTextInputEditing = sourceTextInputEditing,
        addPlaylistDialogDismissed = addPlaylistDialogDismissed,
        sourceState = sourceState,
        state = state,
        activeSection = activeSection,
        focusArea = focusArea,
        pendingLeftMenuFocusReason = pendingLeftMenuFocusReason,
        nextLeftMenuFocusRequestId = nextLeftMenuFocusRequestId,
        pendingLeftMenuFocusRequestId = pendingLeftMenuFocusRequestId
    )
}
