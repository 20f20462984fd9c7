package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.settings.playlistSettingsName
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens
import com.nordavex.nerdypopcorn.xtream.SourceModalMode
import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel
import com.nordavex.nerdypopcorn.xtream.XtreamSource

/**
 * Full-screen scrim with a centred panel at 62% width and 90% height; the inner list takes the
 * remaining height via weight so title and source name stay fixed while rows scroll.
 */
@Composable
private fun sourceSettingsDialogContent(
    tokens: AppearanceTokens,
    textInputActive: MutableState<Boolean>,
    isDismissible: Boolean,
    keyboardController: SoftwareKeyboardController?,
    loginState: XtreamLoginUiState,
    loginViewModel: XtreamLoginViewModel,
    source: XtreamSource,
    listState: LazyListState,
    settingsState: SettingsUiState,
    isEnabled: Boolean,
    settingsViewModel: SettingsViewModel,
    onSaveClick: (XtreamSource) -> Unit,
    onDeleteClick: (XtreamSource) -> Unit,
    onActionClick: (ManagedCategoryScope, CategoryManagerItem, Boolean) -> Unit,
    targets: SourceEditFocusTargets,
    focusManager: FocusManager,
    focusRequester: FocusRequester,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(tokens.colors.scrim),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth(0.62f)
                .fillMaxHeight(0.9f)
                .focusGroup()
                .onPreviewKeyEvent { event ->
                    // Back closes the keyboard first, then the modal
                    if (event.key != Key.Back || event.type != KeyEventType.KeyUp) {
                        false
                    } else {
                        // Keyboard check comes before the modal check, so with text input active
                        // the first Back only hides the keyboard and a second Back closes the
                        // modal.
                        if (textInputActive.value) {
                            keyboardController?.hide()
                            textInputActive.value = false
                        } else if (isDismissible && loginState.modalMode != SourceModalMode.None) {
                            loginViewModel.closeSourceModal()
                        }
                        true
                    }
                }
                .background(tokens.colors.surfaceElevated, RoundedCornerShape(18.dp))
                .border(1.dp, tokens.colors.border, RoundedCornerShape(18.dp))
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Only Editing and ConfirmDelete get their own titles; Details and None both fall to
            // the generic title.
            val title = when (loginState.modalMode) {
                SourceModalMode.Editing -> "Edit Playlist"
                SourceModalMode.ConfirmDelete -> "Delete Playlist"
                else -> "Playlist Details"
            }
            LocalizedText(
                text = title,
                color = tokens.colors.primaryText,
                fontSize = tokens.typography.sp(22),
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            LocalizedText(
                text = playlistSettingsName(source),
                color = tokens.colors.secondaryText,
                fontSize = tokens.typography.sp(15),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // The list repeats the column's Back handler; both reset textInputActive when they
            // hide the keyboard, so whichever sees the event first handles it and a second pass
            // takes the modal branch.
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .onPreviewKeyEvent { event ->
                        // Back closes the keyboard first, then the modal
                        if (event.key != Key.Back || event.type != KeyEventType.KeyUp) {
                            false
                        } else {
                            if (textInputActive.value) {
                                keyboardController?.hide()
                                textInputActive.value = false
                            } else if (isDismissible && loginState.modalMode != SourceModalMode.None) {
                                loginViewModel.closeSourceModal()
                            }
                            true
                        }
                    },
                state = listState,
                contentPadding = PaddingValues(bottom = 84.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                sourceModalRows(
                    loginState = loginState,
                    settingsState = settingsState,
                    source = source,
                    isEnabled = isEnabled,
                    focusRequester = focusRequester,
                    loginViewModel = loginViewModel,
                    settingsViewModel = settingsViewModel,
                    onSaveClick = onSaveClick,
                    onDeleteClick = onDeleteClick,
                    onActionClick = onActionClick,
                    targets = targets,
                    textInputActive = textInputActive,
                    keyboardController = keyboardController,
                    focusManager = focusManager,
                    tokens = tokens,
                )
            }
        }
    }
}

/**
 * Adds the rows for the current modal mode, then the error and info lines, which appear in every
 * mode, None included, whenever the state carries a message.
 */
private fun LazyListScope.sourceModalRows(
    loginState: XtreamLoginUiState,
    settingsState: SettingsUiState,
    source: XtreamSource,
    isEnabled: Boolean,
    focusRequester: FocusRequester,
    loginViewModel: XtreamLoginViewModel,
    settingsViewModel: SettingsViewModel,
    onSaveClick: (XtreamSource) -> Unit,
    onDeleteClick: (XtreamSource) -> Unit,
    onActionClick: (ManagedCategoryScope, CategoryManagerItem, Boolean) -> Unit,
    targets: SourceEditFocusTargets,
    textInputActive: MutableState<Boolean>,
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    tokens: AppearanceTokens,
) {
    val modalMode = loginState.modalMode
    when (modalMode) {
        SourceModalMode.Details -> sourceDetailsDialogRows(
            settingsState,
            loginState,
            source,
            isEnabled,
            focusRequester,
            loginViewModel,
            settingsViewModel,
            onSaveClick,
            onDeleteClick,
            onActionClick,
        )

        // The first callback mirrors field focus into textInputActive so Back knows whether a
        // keyboard is open; the second hides the keyboard, drops focus and clears the flag
        // together so the flag never stays true with no field focused.
        SourceModalMode.Editing -> sourceEditDialogRows(
            loginState,
            targets,
            loginViewModel,
            { active -> textInputActive.value = active },
            {
                keyboardController?.hide()
                focusManager.clearFocus()
                textInputActive.value = false
            },
        )

        SourceModalMode.ConfirmDelete -> sourceDeleteDialogRows(
            source,
            focusRequester,
            loginViewModel,
        )

        // None adds no mode rows, so only the message items, if any, are shown.
        SourceModalMode.None -> Unit
    }
    // Fixed keys keep each message a single stable item across recompositions; error is added
    // before info, so it always sits above it.
    loginState.errorMessage?.let { message ->
        item(key = "source-modal-error") {
            errorTextItem(tokens = tokens, message = message)
        }
    }
    loginState.infoMessage?.let { message ->
        item(key = "source-modal-info") {
            infoTextItem(tokens = tokens, message = message)
        }
    }
}

@Composable
private fun errorTextItem(tokens: AppearanceTokens, message: String) {
    // Errors allow four lines before ellipsis, one more than info messages.
    LocalizedText(
        text = message,
        color = tokens.colors.error,
        fontSize = tokens.typography.sp(14),
        overflow = TextOverflow.Ellipsis,
        maxLines = 4,
    )
}

@Composable
private fun infoTextItem(tokens: AppearanceTokens, message: String) {
    LocalizedText(
        text = message,
        color = tokens.colors.secondaryText,
        fontSize = tokens.typography.sp(14),
        overflow = TextOverflow.Ellipsis,
        maxLines = 3,
    )
}

/**
 * Exactly 1 takes the singular; 0, negatives and anything above 1 take the plural, e.g. (1,
 * "category", "categories") gives "1 category" and 0 gives "0 categories".
 */
private fun categoryCountLabel(count: Int, singular: String, plural: String): String {
    return "$count ${if (count == 1) singular else plural}"
}
