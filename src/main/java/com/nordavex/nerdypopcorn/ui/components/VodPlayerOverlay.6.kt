/*
 * Shows a full-width dialog for typing a subtitle search term with a D-pad, plus Clear, Cancel and
 * Search buttons. Three pieces of local state link the text field, the Back handler and the
 * buttons: whether the field has focus, whether it is in editing mode, and a counter that is
 * raised to make the field stop editing. Focus goes to the field shortly after the dialog opens.
 * Enter inside the field switches editing on, or ends it and moves focus to Search. The query text
 * belongs to the caller and changes only through the callbacks.
 */
package com.nordavex.nerdypopcorn.ui.components
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.foundation.lazy.LazyListState
import androidx.activity.compose.BackHandler
import com.nordavex.nerdypopcorn.R.string
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.focus.wrappedVerticalFocusIndex
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Search term dialog. Back and outside taps are turned off on the Dialog itself, so the
 * BackHandler inside the dialog's content alone decides whether Back ends editing or closes it.
 */
@Composable
private fun VodSubtitleSearchTermDialog(
    query: String,
    hint: String,
    onQueryChange: (String) -> Unit,
    onSearch: () -> Unit,
    onClear: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The design tokens supply the feature check, typography, colors and action spacing used
    // below.
    val tokens = LocalNerdyTvDesign.current
    // There is one requester for each focusable target. They are remembered so the same objects
    // survive recomposition, which lets the Enter and D-pad handlers move focus between targets.
    val inputFocusRequester = remember { FocusRequester() }
    val clearFocusRequester = remember { FocusRequester() }
    val submitFocusRequester = remember { FocusRequester() }
    val dismissFocusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    // Back ends editing only when both flags are true. When either is false, Back dismisses the
    // dialog.
    var inputFocused by remember { mutableStateOf(false) }
    var inputEditing by remember { mutableStateOf(false) }
    // This version number only ever increases. Each Back press that ends editing gives
    // appTextField a value it has not seen before.
    var stopEditingRequestVersion by remember { mutableStateOf(0L) }
    // The effect is keyed on Unit, so it runs once when the dialog enters composition and is not
    // restarted by recomposition. It waits 80 ms before asking for focus on the search field.
    LaunchedEffect(Unit) {
        delay(80)
        inputFocusRequester.requestFocusSafely(
            "VodSubtitleSearchTermDialog",
            "search_term",
            "dialog_opened",
        )
    }
    // usePlatformDefaultWidth is false, so the platform does not cap the width. The Box's
    // fillMaxWidth and horizontal padding set it instead.
    Dialog(
        onDismissRequest = onDismiss,
        properties =
            DialogProperties(
                usePlatformDefaultWidth = false,
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
            ),
    ) {
        // Back first leaves text editing; only a second back dismisses the dialog.
        BackHandler(enabled = true) {
            // Example: with the field focused and editing, the first Back turns editing off, moves
            // the version from 0 to 1 and hides the keyboard. A second Back finds inputEditing
            // false and calls onDismiss.
            if (inputFocused && inputEditing) {
                inputEditing = false
                stopEditingRequestVersion += 1L
                keyboardController?.hide()
            } else {
                onDismiss()
            }
        }
        // The modifier order matters. The 72/32 dp padding lies outside the surface background and
        // the 16 dp padding lies inside it, so the content sits inset within the rounded surface.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(timePickerDialogHeight)
                    .padding(horizontal = 72.dp, vertical = 32.dp)
                    .background(MaterialTheme.colorScheme.surface, MaterialTheme.shapes.large)
                    .padding(16.dp),
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The hint passed by the caller is shown as the dialog's title line.
                LocalizedText(
                    text = hint,
                    style = MaterialTheme.typography.titleMedium,
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // When focus leaves the field, editing is also cleared. Otherwise a later Back
                    // could be spent ending an edit in a field that is no longer focused.
                    textFieldFocusWrapper(
                        focusRequester = inputFocusRequester,
                        modifier = Modifier.weight(1f),
                        onFocusedChange = { focused ->
                            inputFocused = focused
                            if (!focused) inputEditing = false
                        },
                        onDpadRight = {
                            if (tokens.textFields.isFeatureEnabled(TextFieldFeature.RequestFocusSpec)) {
                                // D-pad right moves to Clear only while the RequestFocusSpec
                                // feature is enabled. Otherwise this handler does nothing.
                                clearFocusRequester.requestFocusSafely(
                                    "VodSubtitleSearchTermDialog",
                                    "clear_search",
                                    "right_navigation",
                                )
                            }
                        },
                    ) {
                        // The onEnter handler flips between two cases depending on whether the
                        // field reports it is editing. It sends back false or true accordingly.
                        appTextField(
                            value = query,
                            onValueChange = onQueryChange,
                            stopEditingRequestVersion = stopEditingRequestVersion,
                            onEditingChange = { editing ->
                                inputEditing = editing
                            },
                            onEnter = { editing ->
                                if (editing) {
                                    // If Enter is pressed while editing, editing ends and focus is
                                    // sent to the Search button once that button is attached.
                                    inputEditing = false
                                    requestFocusSafelyWhenAttached(
                                        focusRequester = submitFocusRequester,
                                        screenName = "VodSubtitleSearchTermDialog",
                                        tag = "search",
                                        reason = "enter_navigation",
                                    )
                                    // False is returned from the editing branch. True is returned
                                    // from the non-editing branch below.
                                    false
                                } else {
                                    // If Enter is pressed while not editing, editing starts. A
                                    // second Enter then takes the branch above.
                                    inputEditing = true
                                    true
                                }
                            },
                            modifier = Modifier.fillMaxWidth(),
                            textFieldFocusRequester = inputFocusRequester,
                            textStyle =
                                tokens.typography.body.copy(
                                    color = tokens.colors.primaryText,
                                ),
                            placeholderColor = tokens.colors.placeholderText,
                            supportingText = "Submit your request",
                            tag = "VodSubtitleSearchTermDialog.search_term",
                            inputState = tokens.textFields.commonInputState(),
                        )
                    }
                    // The Clear button's enabled state, its 18 dp top padding and its content all
                    // depend on a non-empty query. With an empty query the wrapper holds no
                    // button. Taking focus here clears both flags, so the next Back dismisses the
                    // dialog.
                    buttonFocusWrapper(
                        focusRequester = clearFocusRequester,
                        modifier = Modifier.padding(top = if (query.isNotEmpty()) 18.dp else 0.dp),
                        isEnabled = query.isNotEmpty(),
                        onFocused = {
                            inputFocused = false
                            inputEditing = false
                        },
                    ) { _ ->
                        if (query.isNotEmpty()) {
                            // The label is built from the current query and the localized clear
                            // text. keepFocusOnClick is passed as true.
                            textButton(
                                label = supportText(query = query, text = stringResource(string.app_clear)),
                                onClick = onClear,
                                focusRequester = clearFocusRequester,
                                tag = "VodSubtitleSearchTermDialog.clear",
                                keepFocusOnClick = true,
                            )
                        }
                    }
                }
                // The action row is aligned to the end, with gaps set by the dialog action spacing
                // token.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(
                        tokens.spacing.dialogAction,
                        Alignment.End,
                    ),
                ) {
                    // Cancel clears both flags before calling onDismiss, and focusing Cancel also
                    // clears them. Either way, Back dismisses the dialog from here.
                    buttonFocusWrapper(
                        focusRequester = dismissFocusRequester,
                        onFocused = {
                            inputFocused = false
                            inputEditing = false
                        },
                    ) { _ ->
                        textButton(
                            label = stringResource(string.app_cancel),
                            onClick = {
                                inputFocused = false
                                inputEditing = false
                                onDismiss()
                            },
                            focusRequester = dismissFocusRequester,
                            tag = "VodSubtitleSearchTermDialog.dismiss",
                        )
                    }
                    // Search is enabled only for a query that is not blank. For a query of "  ",
                    // Clear (isNotEmpty) still appears but Search stays disabled. Clicking Search
                    // hides the keyboard before calling onSearch.
                    buttonFocusWrapper(
                        focusRequester = submitFocusRequester,
                        isEnabled = query.isNotBlank(),
                        onFocused = {
                            inputFocused = false
                            inputEditing = false
                        },
                    ) { _ ->
                        textButton(
                            label = stringResource(string.app_search),
                            onClick = {
                                keyboardController?.hide()
                                onSearch()
                            },
                            focusRequester = submitFocusRequester,
                            tag = "VodSubtitleSearchTermDialog.search",
                            enabled = query.isNotBlank(),
                        )
                    }
                }
            }
        }
    }
}
