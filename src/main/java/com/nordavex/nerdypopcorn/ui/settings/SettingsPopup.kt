/*
 * Shows one modal settings popup at a time, picking its body from the kind of SettingsPopupSpec it
 * receives: single choice, multi choice, number stepper, short text, confirm, action list, menu
 * button reorder or PIN entry. SettingsPopup draws the shared dialog frame, scrim, title and
 * subtitle, then hands the spec to the matching body. Each body keeps its working values in
 * Compose state remembered against the popup id, so a new id starts from the spec's initial
 * values. Each body wires explicit up and down focus moves between its rows through
 * FocusRequesters. Changes reach the caller only through the spec's callbacks, usually just before
 * onDismiss closes the popup.
 */
package com.nordavex.nerdypopcorn.ui.settings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.settings.MenuAction
import com.nordavex.nerdypopcorn.settings.MenuButtonLayout
import com.nordavex.nerdypopcorn.ui.components.BrandedInputField
import com.nordavex.nerdypopcorn.ui.components.SettingsRow
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.focus.requestWrappedVerticalFocus
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens

/**
 * The id keys every body's remembered state and focus effect, so two popups with the same spec but
 * different ids still start fresh. onDismiss closes after a row's own action; onDismissedByBack is
 * used for the back key, the dialog's dismiss request and the scrim's key handler.
 */
@Composable
fun SettingsPopup(
    id: Long,
    spec: SettingsPopupSpec,
    onDismiss: () -> Unit,
    onDismissedByBack: () -> Unit,
) {
    // These two kinds are handed off before any dialog frame is built here, so they get neither
    // this scrim nor the shared title. The remote customizer receives only the back-dismiss
    // callback.
    if (spec is SettingsPopupSpec.RemoteCustomizer) {
        RemoteCustomizationSettingsPopup(id, spec, onDismissedByBack)
        return
    }
    if (spec is SettingsPopupSpec.CustomThemeEditor) {
        CustomThemeSettingsPopup(id, spec, onDismiss, onDismissedByBack)
        return
    }
    val tokens = LocalAppearanceTokens.current
    // Both this handler and the dialog's onDismissRequest route Back to the same callback.
    BackHandler(enabled = true, onBack = onDismissedByBack)

    // Clicks outside do not close the popup, and with the platform width turned off the Box below
    // can fill the whole window with the scrim.
    Dialog(
        onDismissRequest = onDismissedByBack,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // The full-window scrim centers the panel.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(tokens.colors.scrim)
                // Back key inside the popup dismisses it as a back action; consuming the KeyDown
                // keeps focused children such as the input field from seeing Back.
                .onPreviewKeyEvent(SettingsPopupSettingsPopupClosure3x1x1(onDismissedByBack)),
            contentAlignment = Alignment.Center,
        ) {
            // The panel takes 48% of the width but never more than 620dp. focusGroup keeps the
            // rows together as one focus group.
            Column(
                modifier = Modifier
                    .fillMaxWidth(0.48f)
                    .widthIn(max = 620.dp)
                    .focusGroup()
                    .background(tokens.colors.surfaceElevated, RoundedCornerShape(18.dp))
                    .border(1.dp, tokens.colors.border, RoundedCornerShape(18.dp))
                    .padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                LocalizedText(
                    text = spec.title,
                    color = tokens.colors.primaryText,
                    fontSize = tokens.typography.sp(24),
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // The subtitle is optional and may wrap to three lines before it is cut with an
                // ellipsis.
                spec.subtitle?.let {
                    LocalizedText(
                        text = it,
                        color = tokens.colors.secondaryText,
                        fontSize = tokens.typography.sp(13),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3,
                    )
                }

                // The two Unit branches cannot be reached, because the early returns above have
                // already handled those kinds.
                when (spec) {
                    is SettingsPopupSpec.SingleChoice -> SingleChoiceSettingsPopup(id, spec, onDismiss)
                    is SettingsPopupSpec.MultiChoice -> MultiChoiceSettingsPopup(id, spec, onDismiss)
                    is SettingsPopupSpec.NumberStepper -> NumberStepperSettingsPopup(id, spec, onDismiss)
                    is SettingsPopupSpec.ShortText -> ShortTextSettingsPopup(id, spec, onDismiss)
                    is SettingsPopupSpec.Confirm -> ConfirmSettingsPopup(id, spec, onDismiss)
                    is SettingsPopupSpec.ActionList -> ActionListSettingsPopup(id, spec, onDismiss)
                    is SettingsPopupSpec.MenuButtonReorder -> MenuButtonReorderSettingsPopup(id, spec, onDismiss)
                    is SettingsPopupSpec.PinEntry -> PinEntrySettingsPopup(id, spec, onDismiss)
                    is SettingsPopupSpec.CustomThemeEditor -> Unit
                    is SettingsPopupSpec.RemoteCustomizer -> Unit
                }
            }
        }
    }
}

/**
 * Edits one line of text capped at maximumLength. Focus cycles input, Save, Cancel and back to the
 * input.
 */
@Composable
internal fun ShortTextSettingsPopup(
    id: Long,
    spec: SettingsPopupSpec.ShortText,
    onDismiss: () -> Unit,
) {
    // The starting text is cut to maximumLength, so a longer initial value never appears in the
    // field.
    val valueState = remember(id) { mutableStateOf(spec.initialValue.take(spec.maximumLength)) }
    val errorState = remember(id) { mutableStateOf<String?>(null) }
    val value by valueState
    val error by errorState
    // The requesters are not keyed on id. They only point at this body's own fields and rows, so
    // they stay valid across popups.
    val inputFocus = remember { FocusRequester() }
    val saveFocus = remember { FocusRequester() }
    val cancelFocus = remember { FocusRequester() }
    // Moves focus into the input whenever a new popup is shown.
    LaunchedEffect(id, block = SettingsPopupShortTextSettingsPopupClosure1x1(inputFocus))

    // Focus is requested by the LaunchedEffect above; the IME Done action moves to Save rather
    // than submitting, so validation only runs through the Save row.
    BrandedInputField(
        label = spec.title,
        value = value,
        onValueChange = { updateShortTextValue(spec, valueState, errorState, it) },
        placeholder = spec.placeholder,
        focusRequester = inputFocus,
        isSecure = spec.isPassword,
        imeAction = ImeAction.Done,
        onNext = { saveFocus.requestFocusSafely() },
        onDone = { saveFocus.requestFocusSafely() },
    )
    // The message comes from spec.validate and is cleared by the next edit.
    error?.let { message ->
        LocalizedText(message, color = LocalAppearanceTokens.current.colors.error, fontSize = LocalAppearanceTokens.current.typography.sp(12))
    }
    // Save is the only path that validates. A failing value leaves the popup open with the message
    // shown.
    SettingsRow(
        "Save",
        value = "Confirm",
        focusRequester = saveFocus,
        onClick = { saveShortText(spec, onDismiss, valueState, errorState) },
        onNavigateUp = { inputFocus.requestFocusSafely() },
        onNavigateDown = { cancelFocus.requestFocusSafely() },
    )
    SettingsRow(
        "Cancel",
        value = "Cancel",
        focusRequester = cancelFocus,
        onClick = onDismiss,
        onNavigateUp = { saveFocus.requestFocusSafely() },
        onNavigateDown = { inputFocus.requestFocusSafely() },
    )
}

/**
 * Each edit is cut to maximumLength and clears any earlier error. For example, with a limit of 4,
 * pasting "abcdef" stores "abcd".
 */
internal fun updateShortTextValue(
    spec: SettingsPopupSpec.ShortText,
    valueState: MutableState<String>,
    errorState: MutableState<String?>,
    text: String,
) {
    valueState.value = text.take(spec.maximumLength)
    errorState.value = null
}

/**
 * validate returns null for an accepted value or a message otherwise. Only an accepted value
 * reaches onConfirm, and onConfirm runs before onDismiss.
 */
internal fun saveShortText(
    spec: SettingsPopupSpec.ShortText,
    onDismiss: () -> Unit,
    valueState: MutableState<String>,
    errorState: MutableState<String?>,
) {
    val invalid = spec.validate(valueState.value)
    if (invalid == null) {
        spec.onConfirm(valueState.value)
        onDismiss()
    } else {
        errorState.value = invalid
    }
}

/**
 * Lists the options with a trailing Cancel row. Picking any option reports it and closes at once,
 * with no separate confirm step.
 */
@Composable
internal fun SingleChoiceSettingsPopup(
    requestKey: Long,
    choice: SettingsPopupSpec.SingleChoice,
    onRequestClose: () -> Unit
) {
    // One focus requester per option plus one for the trailing cancel row.
    val rowFocusRequesters = remember(choice.options) {
        optionFocusRequesters(choice.options)
    }
    // The upper bound is held at zero or above so an empty option list does not give coerceIn an
    // empty range. With 3 options, an initial index of 7 becomes 2.
    val initialIndex = choice.initialFocusIndex().coerceIn(0, choice.options.lastIndex.coerceAtLeast(0))
    // The list starts scrolled two rows above the focused row. An initial index of 5 shows row 3
    // first, and an index of 1 shows row 0.
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = (initialIndex - 2).coerceAtLeast(0))
    LaunchedEffect(requestKey, block = SettingsPopupSingleChoiceSettingsPopupClosure1x1(rowFocusRequesters, initialIndex))

    LazyColumn(
        modifier = Modifier.fillMaxWidth().widthIn(max = 460.dp),
        state = listState,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        singleChoiceListItems(choice, rowFocusRequesters, onRequestClose)
    }
}

/**
 * Item keys are the option ids, so ids must be unique within one list. The Cancel row always uses
 * the requester at options.size, just after the last option.
 */
internal fun LazyListScope.singleChoiceListItems(
    choice: SettingsPopupSpec.SingleChoice,
    rowFocusRequesters: List<FocusRequester>,
    onRequestClose: () -> Unit,
) {
    choice.options.forEachIndexed { index, option ->
        item(key = option.id) {
            singleChoiceOptionRow(option, choice, rowFocusRequesters, index, onRequestClose)
        }
    }
    // Up and down from Cancel wrap through the same requester list as the options, so focus can go
    // round the whole list.
    item(key = "settings-popup-cancel") {
        val cancelIndex = choice.options.size
        SettingsRow(
            title = "Cancel",
            subtitle = "Close without changing this setting.",
            value = "Cancel",
            focusRequester = rowFocusRequesters[cancelIndex],
            onClick = onRequestClose,
            onNavigateUp = { requestWrappedVerticalFocus(cancelIndex, VerticalFocusDirection.Up, rowFocusRequesters) },
            onNavigateDown = { requestWrappedVerticalFocus(cancelIndex, VerticalFocusDirection.Down, rowFocusRequesters) }
        )
    }
}

/**
 * The current option is marked both through selected and through the leading "Current" label.
 * Every other option reads "Choose".
 */
@Composable
internal fun singleChoiceOptionRow(
    option: SettingOption,
    choice: SettingsPopupSpec.SingleChoice,
    rowFocusRequesters: List<FocusRequester>,
    index: Int,
    onRequestClose: () -> Unit,
) {
    SettingsRow(
        title = option.label,
        subtitle = option.subtitle,
        selected = option.id == choice.selectedOptionId,
        focusRequester = rowFocusRequesters[index],
        leadingContent = {
            val swatchArgb = option.swatchArgb
            if (swatchArgb != null) {
                // The colour box appears only when the option carries a swatch value.
                Box(
                    Modifier
                        .size(18.dp)
                        .clip(RoundedCornerShape(5.dp))
                        .background(Color(swatchArgb.toLong()))
                        .border(1.dp, LocalAppearanceTokens.current.colors.border, RoundedCornerShape(5.dp))
                )
            }
            LocalizedText(
                text = if (option.id == choice.selectedOptionId) "Current" else "Choose",
                color = LocalAppearanceTokens.current.colors.primaryText,
                fontSize = LocalAppearanceTokens.current.typography.sp(12),
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        },
        onClick = { selectSingleChoice(choice, option, onRequestClose) },
        onNavigateUp = { requestWrappedVerticalFocus(index, VerticalFocusDirection.Up, rowFocusRequesters) },
        onNavigateDown = { requestWrappedVerticalFocus(index, VerticalFocusDirection.Down, rowFocusRequesters) }
    )
}

/**
 * The choice is reported before the popup is asked to close.
 */
internal fun selectSingleChoice(
    choice: SettingsPopupSpec.SingleChoice,
    option: SettingOption,
    onRequestClose: () -> Unit,
) {
    choice.onSelect(option)
    onRequestClose()
}

/**
 * Edits a set of option ids held as a map of marked ids. In IncludedOptions mode the marked ids
 * are the shown options; in ExcludedOptions mode they are the hidden ones. Nothing is reported
 * until the confirm row is pressed.
 */
@Composable
internal fun MultiChoiceSettingsPopup(
    id: Long,
    spec: SettingsPopupSpec.MultiChoice,
    onDismiss: () -> Unit
) {
    // The map is rebuilt from the spec whenever the popup id or the spec's selected set changes,
    // which drops any unconfirmed local toggles.
    val selectedIds = remember(id, spec.selectedOptionIds) {
        val selected = mutableStateMapOf<String, Boolean>()
        spec.selectedOptionIds.forEach { selected[it] = true }
        selected
    }
    // Requester layout: 0 is Select all, 1 is Deselect all, options start at 2, then Confirm at
    // size + 2 and Cancel at size + 3. With 3 options there are 7 requesters, Confirm is 5 and
    // Cancel is 6.
    val focusRequesters = remember(spec.options) {
        List(spec.options.size + 4) { FocusRequester() }
    }
    val initialFocusIndex = spec.initialFocusIndex()
    // Whether every option is shown or hidden, for the select-all and deselect-all rows.
    val options = spec.options
    // Both checks rely on the map holding only marked ids with true values, so isEmpty means
    // nothing is marked. With no options in IncludedOptions mode, allSelected is false, and
    // noneSelected is true while the map is empty.
    val allSelected = when (spec.selectionMode) {
        MultiChoiceSelectionMode.IncludedOptions -> options.isNotEmpty() && options.all { selectedIds[it.id] == true }
        MultiChoiceSelectionMode.ExcludedOptions -> selectedIds.isEmpty()
    }
    val noneSelected = when (spec.selectionMode) {
        MultiChoiceSelectionMode.IncludedOptions -> selectedIds.isEmpty()
        MultiChoiceSelectionMode.ExcludedOptions -> options.isNotEmpty() && options.all { selectedIds[it.id] == true }
    }
    // This index counts options only; the requester index below adds the two rows that sit ahead
    // of the options.
    val initialOptionIndex = initialFocusIndex.coerceIn(0, spec.options.lastIndex.coerceAtLeast(0))
    // The two select/deselect rows come before the options.
    val initialFocusRequesterIndex = initialOptionIndex + 2
    val optionsState = rememberLazyListState(
        initialFirstVisibleItemIndex = initialOptionIndex.coerceAtLeast(0)
    )

    // Waiting a frame gives the rows time to be composed before focus is requested. It runs again
    // only when the popup id changes.
    LaunchedEffect(id, block = SettingsPopupMultiChoiceSettingsPopupClosure1x1(focusRequesters, initialFocusRequesterIndex))
    androidx.compose.foundation.lazy.LazyColumn(
        modifier = Modifier
            .fillMaxWidth(1f)
            .widthIn(max = 460.dp),
        state = optionsState,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        multiChoiceListItems(spec, focusRequesters, allSelected, selectedIds, noneSelected, onDismiss)
    }
}

/**
 * The items are emitted in the same order as the requester layout, so each row's index arithmetic
 * matches its place on screen.
 */
internal fun LazyListScope.multiChoiceListItems(
    spec: SettingsPopupSpec.MultiChoice,
    focusRequesters: List<FocusRequester>,
    allSelected: Boolean,
    selectedIds: SnapshotStateMap<String, Boolean>,
    noneSelected: Boolean,
    onDismiss: () -> Unit,
) {
    item(key = "select-all-options") {
        multiChoiceSelectAllRow(focusRequesters, allSelected, spec, selectedIds, noneSelected)
    }
    item(key = "deselect-all-options") {
        multiChoiceDeselectAllRow(focusRequesters, allSelected, spec, selectedIds, noneSelected)
    }
    spec.options.forEachIndexed { index, option ->
        item(key = option.id) {
            multiChoiceOptionRow(selectedIds, option, spec, focusRequesters, index)
        }
    }
    item(key = "confirm") {
        multiChoiceConfirmRow(spec, focusRequesters, selectedIds, onDismiss)
    }
    // Cancel sets only an up move, which goes back to Confirm.
    item(key = "cancel") {
        SettingsRow(
            title = "Cancel",
            focusRequester = focusRequesters[spec.options.size + 3],
            onClick = { onDismiss() },
            onNavigateUp = { focusRequesters[spec.options.size + 2].requestFocusSafely() }
        )
    }
}

/**
 * The box shows a dash instead of a tick whenever the state is neither all nor none, which means
 * partly marked.
 */
@Composable
internal fun multiChoiceSelectAllRow(
    focusRequesters: List<FocusRequester>,
    allSelected: Boolean,
    spec: SettingsPopupSpec.MultiChoice,
    selectedIds: SnapshotStateMap<String, Boolean>,
    noneSelected: Boolean,
) {
    SettingsRow(
        title = "Select all",
        value = "Show every league.",
        selected = allSelected,
        focusRequester = focusRequesters[0],
        leadingContent = {
            MultiChoiceCheckbox(
                checked = allSelected,
                indeterminate = !(allSelected || noneSelected)
            )
        },
        onClick = SettingsPopupMultiChoiceSettingsPopupClosure2x1x1x2x1(spec, selectedIds),
        onNavigateUp = { requestWrappedVerticalFocus(0, VerticalFocusDirection.Up, focusRequesters) },
        onNavigateDown = { requestWrappedVerticalFocus(0, VerticalFocusDirection.Down, focusRequesters) }
    )
}

/**
 * This row mirrors Select all, with noneSelected as its checked state.
 */
@Composable
internal fun multiChoiceDeselectAllRow(
    focusRequesters: List<FocusRequester>,
    allSelected: Boolean,
    spec: SettingsPopupSpec.MultiChoice,
    selectedIds: SnapshotStateMap<String, Boolean>,
    noneSelected: Boolean,
) {
    SettingsRow(
        title = "Deselect all",
        value = "Hide every league.",
        selected = noneSelected,
        focusRequester = focusRequesters[1],
        leadingContent = {
            MultiChoiceCheckbox(
                checked = noneSelected,
                indeterminate = !(allSelected || noneSelected)
            )
        },
        onClick = SettingsPopupMultiChoiceSettingsPopupClosure2x1x2x2x1(spec, selectedIds),
        onNavigateUp = { requestWrappedVerticalFocus(1, VerticalFocusDirection.Up, focusRequesters) },
        onNavigateDown = { requestWrappedVerticalFocus(1, VerticalFocusDirection.Down, focusRequesters) }
    )
}

/**
 * Focus steps by plain index offsets. Up from the first option reaches Deselect all at 1, and down
 * from the last option reaches Confirm at size + 2.
 */
@Composable
internal fun multiChoiceOptionRow(
    selectedIds: SnapshotStateMap<String, Boolean>,
    option: SettingOption,
    spec: SettingsPopupSpec.MultiChoice,
    focusRequesters: List<FocusRequester>,
    index: Int,
) {
    val isSelected = selectedIds[option.id] == true
    SettingsRow(
        title = option.label,
        value = option.subtitle,
        selected = isSelected,
        focusRequester = focusRequesters[index + 2],
        leadingContent = {
            MultiChoiceCheckbox(checked = isSelected)
        },
        onClick = { toggleMultiChoiceOption(spec, isSelected, selectedIds, option, isSelected) },
        onNavigateUp = { focusRequesters[index + 1].requestFocusSafely() },
        onNavigateDown = { focusRequesters[index + 3].requestFocusSafely() }
    )
}

/**
 * The label comes from the spec, but the row always reports through confirmMultiChoice.
 */
@Composable
internal fun multiChoiceConfirmRow(
    spec: SettingsPopupSpec.MultiChoice,
    focusRequesters: List<FocusRequester>,
    selectedIds: SnapshotStateMap<String, Boolean>,
    onDismiss: () -> Unit,
) {
    SettingsRow(
        title = spec.confirmLabel,
        value = "Confirm",
        focusRequester = focusRequesters[spec.options.size + 2],
        onClick = { confirmMultiChoice(spec, selectedIds, onDismiss) },
        onNavigateUp = { focusRequesters[spec.options.size + 1].requestFocusSafely() },
        onNavigateDown = { focusRequesters[spec.options.size + 3].requestFocusSafely() }
    )
}

// The map holds the marked ids whatever the mode, so a click flips the option's membership.
internal fun toggleMultiChoiceOption(
    spec: SettingsPopupSpec.MultiChoice,
    isSelected: Boolean,
    selectedIds: SnapshotStateMap<String, Boolean>,
    option: SettingOption,
    checked: Boolean,
) {
    // Unmarking removes the key instead of storing false, which keeps the isEmpty checks above
    // correct.
    if (isSelected) {
        selectedIds.remove(option.id)
    } else {
        selectedIds[option.id] = true
    }
}

// The callback receives the marked ids in option order. In ExcludedOptions mode these are the ids
// of the hidden options.
internal fun confirmMultiChoice(
    spec: SettingsPopupSpec.MultiChoice,
    selectedIds: SnapshotStateMap<String, Boolean>,
    onDismiss: () -> Unit,
) {
    // Marked ids that are not among the spec's options are dropped by this filter, and the
    // LinkedHashSet keeps each id once.
    spec.onConfirm(spec.options.map { it.id }.filterTo(LinkedHashSet()) { selectedIds[it] == true })
    onDismiss()
}

/**
 * In IncludedOptions mode every option id is marked; in ExcludedOptions mode the hidden list is
 * cleared. Either way, every option ends up shown.
 */
internal fun selectAll(spec: SettingsPopupSpec.MultiChoice, selectedIds: SnapshotStateMap<String, Boolean>) = when (spec.selectionMode) {
    MultiChoiceSelectionMode.IncludedOptions -> spec.options.forEach { selectedIds[it.id] = true }
    MultiChoiceSelectionMode.ExcludedOptions -> selectedIds.clear()
}

/**
 * This is the reverse of selectAll, so every option ends up hidden in both modes.
 */
internal fun deselectAll(spec: SettingsPopupSpec.MultiChoice, selectedIds: SnapshotStateMap<String, Boolean>) = when (spec.selectionMode) {
    MultiChoiceSelectionMode.IncludedOptions -> selectedIds.clear()
    MultiChoiceSelectionMode.ExcludedOptions -> spec.options.forEach { selectedIds[it.id] = true }
}

/**
 * A 20dp box that is filled with a heavier border when checked or partly checked, and is outlined
 * only otherwise.
 */
@Composable
internal fun MultiChoiceCheckbox(
    checked: Boolean,
    indeterminate: Boolean = false
) {
    val tokens = LocalAppearanceTokens.current
    Box(
        modifier = Modifier
            .size(20.dp)
            .clip(RoundedCornerShape(3))
            .background(
                if (checked || indeterminate) {
                    tokens.colors.focusBackground.copy(alpha = 0.9f)
                } else {
                    tokens.colors.surface.copy(alpha = 0.7f)
                },
                RoundedCornerShape(3)
            )
            .border(
                width = if (checked || indeterminate) 2.dp else 1.dp,
                color = if (checked || indeterminate) {
                    tokens.colors.focusBorder
                } else {
                    tokens.colors.secondaryText.copy(alpha = 0.72f)
                },
                shape = RoundedCornerShape(3)
            ),
        contentAlignment = Alignment.Center
    ) {
        // When both flags are set, the dash wins over the tick.
        if (checked || indeterminate) {
            LocalizedText(
                text = if (indeterminate) "-" else "✓",
                color = tokens.colors.focusedText,
                fontSize = tokens.typography.sp(13),
                fontWeight = FontWeight.SemiBold,
                maxLines = 1
            )
        }
    }
}

/**
 * Steps an integer between minimumValue and maximumValue. Decrease, Increase, Apply and Cancel use
 * requesters 0 to 3 in that order.
 */
@Composable
internal fun NumberStepperSettingsPopup(
    popupKey: Long,
    valueStepper: SettingsPopupSpec.NumberStepper,
    onCancel: () -> Unit,
) {
    // The start value is clamped into range. coerceIn throws if minimumValue is greater than
    // maximumValue.
    val currentValueState = remember(popupKey) {
        mutableIntStateOf(
            valueStepper.initialValue.coerceIn(
                minimumValue = valueStepper.minimumValue,
                maximumValue = valueStepper.maximumValue,
            ),
        )
    }
    val currentValue by currentValueState
    // Decrease, Increase, Apply and Cancel rows.
    val buttons = remember {
        List(size = 4) { FocusRequester() }
    }
    // Up and down skip a button that cannot move the value any further.
    fun requestWrappedFocus(index: Int, direction: VerticalFocusDirection) =
        moveNumberStepperFocus(valueStepper, buttons, currentValueState, index, direction)
    // This reruns on each popupKey change and moves focus to the first button that can move the
    // starting value when the popup opens.
    LaunchedEffect(popupKey, block = SettingsPopupNumberStepperSettingsPopupClosure1x1(valueStepper, buttons))

    // valueLabel formats the working value. It recomposes after each step because it reads the int
    // state.
    LocalizedText(
        valueStepper.valueLabel(currentValue),
        color = LocalAppearanceTokens.current.colors.primaryText,
        fontSize = LocalAppearanceTokens.current.typography.sp(20),
        fontWeight = FontWeight.SemiBold,
    )
    // At the minimum the row shows "Minimum" instead of the step. Focus moves avoid a row that can
    // no longer change the value.
    SettingsRow(
        title = "Decrease",
        value = if (currentValue > valueStepper.minimumValue) {
            "-${valueStepper.step}"
        } else {
            "Minimum"
        },
        focusRequester = buttons[0],
        onClick = { decreaseNumberStepper(valueStepper, currentValueState) },
        onNavigateUp = { requestWrappedFocus(0, VerticalFocusDirection.Up) },
        onNavigateDown = { requestWrappedFocus(0, VerticalFocusDirection.Down) },
    )
    SettingsRow(
        title = "Increase",
        value = if (currentValue < valueStepper.maximumValue) {
            "+${valueStepper.step}"
        } else {
            "Maximum"
        },
        focusRequester = buttons[1],
        onClick = { increaseNumberStepper(valueStepper, currentValueState) },
        onNavigateUp = { requestWrappedFocus(1, VerticalFocusDirection.Up) },
        onNavigateDown = { requestWrappedFocus(1, VerticalFocusDirection.Down) },
    )
    // The value is reported before the popup closes. Cancel reuses the same close callback but
    // never calls onConfirm.
    SettingsRow(
        title = "Apply",
        subtitle = "Save this value.",
        value = "Confirm",
        focusRequester = buttons[2],
        onClick = { confirmNumberStepper(valueStepper, onCancel, currentValueState) },
        onNavigateUp = { requestWrappedFocus(2, VerticalFocusDirection.Up) },
        onNavigateDown = { requestWrappedFocus(2, VerticalFocusDirection.Down) },
    )
    SettingsRow(
        title = "Cancel",
        subtitle = "Close without changing this setting.",
        value = "Cancel",
        focusRequester = buttons[3],
        onClick = onCancel,
        onNavigateUp = { requestWrappedFocus(3, VerticalFocusDirection.Up) },
        onNavigateDown = { requestWrappedFocus(3, VerticalFocusDirection.Down) },
    )
}

// Subtracting the step and then clamping lands exactly on the minimum.
internal fun decreaseNumberStepper(spec: SettingsPopupSpec.NumberStepper, valueState: MutableIntState) {
    // With a value of 7, a step of 5 and a minimum of 5, 7 - 5 = 2 is clamped up to 5.
    valueState.intValue = (valueState.intValue - spec.step).coerceAtLeast(minimumValue = spec.minimumValue)
}

internal fun increaseNumberStepper(spec: SettingsPopupSpec.NumberStepper, valueState: MutableIntState) {
    // With a value of 18, a step of 5 and a maximum of 20, 18 + 5 = 23 is clamped down to 20.
    valueState.intValue = (valueState.intValue + spec.step).coerceAtMost(maximumValue = spec.maximumValue)
}

// The value is reported before the popup closes.
internal fun confirmNumberStepper(
    spec: SettingsPopupSpec.NumberStepper,
    onCancel: () -> Unit,
    valueState: MutableIntState,
) {
    spec.onConfirm(valueState.intValue)
    onCancel()
}

/**
 * The value is read on each key press, so the set of rows that can be focused follows the latest
 * step instead of the value at composition time.
 */
internal fun moveNumberStepperFocus(
    spec: SettingsPopupSpec.NumberStepper,
    focusRequesters: List<FocusRequester>,
    valueState: MutableIntState,
    fromIndex: Int,
    direction: VerticalFocusDirection,
) {
    val focusableIndexes = numberStepperFocusableIndexes(valueState.intValue, spec.minimumValue, spec.maximumValue)
    focusRequesters[nextNumberStepperFocusIndex(fromIndex, direction, focusableIndexes)].requestFocusSafely()
}

/**
 * Two rows, where up and down on either row both jump to the other.
 */
@Composable
internal fun ConfirmSettingsPopup(restartKey: Long, confirm: SettingsPopupSpec.Confirm, onDismiss: () -> Unit) {
    val confirmFocus = remember { FocusRequester() }
    val cancelFocus = remember { FocusRequester() }
    LaunchedEffect(restartKey, block = SettingsPopupConfirmSettingsPopupClosure1x1(confirmFocus))
    // onConfirm runs before onDismiss, so the action happens even though the popup closes straight
    // after.
    SettingsRow(title = confirm.confirmLabel, value = "Confirm", onClick = { confirm.onConfirm(); onDismiss() }, onNavigateUp = {cancelFocus.requestFocusSafely()}, onNavigateDown = {cancelFocus.requestFocusSafely()}, focusRequester = confirmFocus);
    SettingsRow(title = "Cancel", value = "Cancel", onClick = onDismiss, focusRequester = cancelFocus, onNavigateUp = {confirmFocus.requestFocusSafely()}, onNavigateDown = {confirmFocus.requestFocusSafely()});
}

/**
 * Shows every action, but only enabled ones can be clicked or navigated between. The Cancel row
 * closes both ends of the enabled list.
 */
@Composable
internal fun ActionListSettingsPopup(restartKey: Long, list: SettingsPopupSpec.ActionList, onDismiss: () -> Unit) {
    // This filtered list drives all focus moves; disabled actions are skipped.
    val actions = remember(list.actions) {
        list.actions.filter { action -> action.enabled }
    }
    // Requesters exist for every action, enabled or not, since each row needs one. Ids are map
    // keys and item keys, so they must be unique.
    val actionFocusRequesters = remember(list.actions) { list.actions.associate { action -> action.id to FocusRequester() } }
    val cancelFocus = remember { FocusRequester() }
    val firstActionId = actions.firstOrNull()?.id
    val listState = rememberLazyListState()
    // The effect also reruns when the first enabled action changes, such as when a new actions
    // list enables a different first entry.
    LaunchedEffect(restartKey, firstActionId, block = SettingsPopupActionListSettingsPopupClosure1x1(firstActionId, actionFocusRequesters))
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .widthIn(max = 460.dp),
        state = listState,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // A disabled row ignores clicks and navigation, so focus on it stays until moved by other
        // means.
        list.actions.forEach { action ->
            item(key = action.id) {
                SettingsRow(
                    title = action.label,
                    subtitle = action.subtitle,
                    value = action.value,
                    onClick = {
                        if (action.enabled) {
                            action.onSelect()
                            onDismiss()
                        }
                    },
                    enabled = action.enabled,
                    focusRequester = actionFocusRequesters.getValue(action.id),
                    onNavigateUp = {
                        if (action.enabled) {
                            actionListRequestWrappedFocus(actions, cancelFocus, actionFocusRequesters, action.id, VerticalFocusDirection.Up)
                        }
                    },
                    onNavigateDown = {
                        if (action.enabled) {
                            actionListRequestWrappedFocus(actions, cancelFocus, actionFocusRequesters, action.id, VerticalFocusDirection.Down)
                        }
                    },
                )
            }
        }
        // The Cancel row is always last and is never disabled.
        item(key = "settings-popup-action-list-cancel") {
            actionListCancelRow(cancelFocus, onDismiss, actions, actionFocusRequesters)
        }
    }
}

@Composable
internal fun actionListCancelRow(
    cancelFocus: FocusRequester,
    onDismiss: () -> Unit,
    actions: List<SettingAction>,
    actionFocusRequesters: Map<String, FocusRequester>,
) {
    // Up goes to the last enabled action and down to the first. With no enabled actions, both
    // moves do nothing.
    SettingsRow(
        title = "Cancel",
        subtitle = "Close without running an action.",
        value = "Cancel",
        onClick = onDismiss,
        focusRequester = cancelFocus,
        onNavigateUp = { focusLastAction(actions, actionFocusRequesters) },
        onNavigateDown = { focusFirstAction(actions, actionFocusRequesters) },
    )
}

/**
 * Nothing happens when the list is empty.
 */
internal fun focusLastAction(actions: List<SettingAction>, actionFocusRequesters: Map<String, FocusRequester>) {
    val lastAction = actions.lastOrNull()
    if (lastAction != null) {
        actionFocusRequesters.getValue(lastAction.id).requestFocusSafely()
    }
}

/**
 * Nothing happens when the list is empty.
 */
internal fun focusFirstAction(actions: List<SettingAction>, actionFocusRequesters: Map<String, FocusRequester>) {
    val firstAction = actions.firstOrNull()
    if (firstAction != null) {
        actionFocusRequesters.getValue(firstAction.id).requestFocusSafely()
    }
}

/**
 * Moves focus to the neighbouring enabled action; moving up from the first or down
 * from the last entry hands focus to the cancel row.
 */
internal fun actionListRequestWrappedFocus(
    actions: List<SettingAction>,
    cancelFocus: FocusRequester,
    actionFocusRequesters: Map<String, FocusRequester>,
    currentActionId: String,
    direction: VerticalFocusDirection,
) {
    // A current action that is missing from the enabled list gives -1, and focus stays put.
    val currentIndex = actions.indexOfFirst { action -> action.id == currentActionId }
    if (currentIndex < 0 || actions.isEmpty()) {
        return
    }
    if (direction == VerticalFocusDirection.Up && currentIndex == 0) {
        cancelFocus.requestFocusSafely()
        return
    }
    if (direction == VerticalFocusDirection.Down && currentIndex == actions.lastIndex) {
        cancelFocus.requestFocusSafely()
        return
    }
    val delta = if (direction == VerticalFocusDirection.Up) -1 else 1
    // After the end cases above, the step is always one place inward. With 4 enabled actions, down
    // from index 2 gives (3 % 4 + 4) % 4 = 3.
    val nextIndex = ((currentIndex + delta) % actions.size + actions.size) % actions.size
    actionFocusRequesters.getValue(actions[nextIndex].id).requestFocusSafely()
}

/**
 * Reorders and shows or hides menu buttons in a local copy while reporting each change through the
 * spec's callbacks. A button row marks which button the action rows below apply to.
 */
@Composable
internal fun MenuButtonReorderSettingsPopup(
    focusKey: Long,
    reorder: SettingsPopupSpec.MenuButtonReorder,
    onDismiss: () -> Unit
) {
    // Edits work on this copy. It is reset only when focusKey changes, so a new spec with the same
    // key keeps the local order.
    val orderedButtons = remember(focusKey) {
        mutableStateListOf(*reorder.buttons.toTypedArray())
    }
    // A stored selection is kept only if that action is still in the list; otherwise the first
    // button is used, and an empty list gives null.
    val selectedActionState = remember(focusKey) {
        mutableStateOf(
            reorder.selectedAction?.takeIf { selected -> orderedButtons.any { it.action == selected } }
                ?: orderedButtons.firstOrNull()?.action
        )
    }
    // Requesters are keyed by action. Moves and visibility toggles keep every action in the list,
    // so getValue finds each row's requester.
    val navRequesters = remember(focusKey) {
        reorder.buttons.associate { it.action to FocusRequester() }
    }
    val focusToggle = remember { FocusRequester() }
    val focusMoveUp = remember { FocusRequester() }
    val focusMoveDown = remember { FocusRequester() }
    val focusClose = remember { FocusRequester() }
    val listState = rememberLazyListState()

    LaunchedEffect(focusKey, block = SettingsPopupMenuButtonReorderSettingsPopupClosure1x1(selectedActionState, navRequesters))

    LazyColumn(
        modifier = Modifier.fillMaxWidth().heightIn(max = 460.dp),
        state = listState,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Keying by action name keeps each row's identity when it moves, while index is recomputed
        // on each composition.
        orderedButtons.forEachIndexed { index, layout ->
            item(key = layout.action.name) {
                menuButtonReorderRow(layout, navRequesters, selectedActionState, reorder, index, orderedButtons, focusToggle, focusClose)
            }
        }

        // Focus runs down the button rows, then Toggle, Move up, Move down and Close, and Close
        // wraps back to the first button.
        item(key = "toggle-selected") {
            toggleSelectedRow(focusToggle, selectedActionState, orderedButtons, reorder, navRequesters, focusMoveUp)
        }

        item(key = "move-selected-up") {
            moveSelectedUpRow(focusMoveUp, selectedActionState, orderedButtons, reorder, focusToggle, focusMoveDown)
        }

        item(key = "move-selected-down") {
            moveSelectedDownRow(focusMoveDown, selectedActionState, orderedButtons, reorder, focusMoveUp, focusClose)
        }

        item(key = "close-reorder") {
            settingsPopupCloseRow(
                onClose = onDismiss,
                focusRequester = focusClose,
                onDirectionUp = { focusMoveDown.requestFocusSafely() },
                onDirectionDown = { focusButton(orderedButtons, navRequesters, 0) }
            )
        }
    }
}

/**
 * The subtitle marks the selected row, and the value shows its visibility.
 */
@Composable
internal fun menuButtonReorderRow(
    layout: MenuButtonLayout,
    navRequesters: Map<MenuAction, FocusRequester>,
    selectedActionState: MutableState<MenuAction?>,
    reorder: SettingsPopupSpec.MenuButtonReorder,
    index: Int,
    orderedButtons: SnapshotStateList<MenuButtonLayout>,
    focusToggle: FocusRequester,
    focusClose: FocusRequester,
) {
    SettingsRow(
        title = layout.action.label,
        subtitle = if (selectedActionState.value == layout.action) "Selected to move" else null,
        value = if (layout.visible) "Visible" else "Hidden",
        focusRequester = navRequesters.getValue(layout.action),
        onClick = { selectMenuButton(layout, reorder, selectedActionState) },
        onNavigateUp = { menuButtonFocusUp(index, orderedButtons, focusToggle, navRequesters) },
        onNavigateDown = { menuButtonFocusDown(index, orderedButtons, focusClose, navRequesters) }
    )
}

@Composable
internal fun toggleSelectedRow(
    focusToggle: FocusRequester,
    selectedActionState: MutableState<MenuAction?>,
    orderedButtons: SnapshotStateList<MenuButtonLayout>,
    reorder: SettingsPopupSpec.MenuButtonReorder,
    navRequesters: Map<MenuAction, FocusRequester>,
    focusMoveUp: FocusRequester,
) {
    SettingsRow(
        title = "Show / hide selected",
        value = "Change",
        enabled = selectedActionState.value != null,
        focusRequester = focusToggle,
        onClick = { toggleSelectedVisibility(orderedButtons, reorder, selectedActionState) },
        onNavigateUp = {
            focusButton(orderedButtons, navRequesters, orderedButtons.lastIndex)
        },
        onNavigateDown = { focusMoveUp.requestFocusSafely() }
    )
}

@Composable
internal fun moveSelectedUpRow(
    focusMoveUp: FocusRequester,
    selectedActionState: MutableState<MenuAction?>,
    orderedButtons: SnapshotStateList<MenuButtonLayout>,
    reorder: SettingsPopupSpec.MenuButtonReorder,
    focusToggle: FocusRequester,
    focusMoveDown: FocusRequester,
) {
    SettingsRow(
        title = "Move selected up",
        value = "Move",
        enabled = selectedActionState.value != null,
        focusRequester = focusMoveUp,
        onClick = { moveSelected(orderedButtons, reorder, selectedActionState, -1) },
        onNavigateUp = { focusToggle.requestFocusSafely() },
        onNavigateDown = { focusMoveDown.requestFocusSafely() }
    )
}

@Composable
internal fun moveSelectedDownRow(
    focusMoveDown: FocusRequester,
    selectedActionState: MutableState<MenuAction?>,
    orderedButtons: SnapshotStateList<MenuButtonLayout>,
    reorder: SettingsPopupSpec.MenuButtonReorder,
    focusMoveUp: FocusRequester,
    focusClose: FocusRequester,
) {
    SettingsRow(
        title = "Move selected down",
        value = "Move",
        enabled = selectedActionState.value != null,
        focusRequester = focusMoveDown,
        onClick = { moveSelected(orderedButtons, reorder, selectedActionState, 1) },
        onNavigateUp = { focusMoveUp.requestFocusSafely() },
        onNavigateDown = { focusClose.requestFocusSafely() }
    )
}

/**
 * The local selection is set first, then the spec is told.
 */
internal fun selectMenuButton(
    layout: MenuButtonLayout,
    reorder: SettingsPopupSpec.MenuButtonReorder,
    selectedActionState: MutableState<MenuAction?>,
) {
    selectedActionState.value = layout.action
    reorder.onSelect(layout.action)
}

/**
 * Up from the first button goes to the Toggle row, which closes the loop with Toggle's own up move
 * to the last button.
 */
internal fun menuButtonFocusUp(
    index: Int,
    orderedButtons: SnapshotStateList<MenuButtonLayout>,
    focusToggle: FocusRequester,
    navRequesters: Map<MenuAction, FocusRequester>,
) {
    if (index == 0) {
        focusToggle.requestFocusSafely()
    } else {
        focusButton(orderedButtons, navRequesters, index - 1)
    }
}

/**
 * Down from the last button goes to Close.
 */
internal fun menuButtonFocusDown(
    index: Int,
    orderedButtons: SnapshotStateList<MenuButtonLayout>,
    focusClose: FocusRequester,
    navRequesters: Map<MenuAction, FocusRequester>,
) {
    if (index == orderedButtons.lastIndex) {
        focusClose.requestFocusSafely()
    } else {
        focusButton(orderedButtons, navRequesters, index + 1)
    }
}

/**
 * Does nothing when no action is selected or the selection is no longer in the list.
 */
internal fun toggleSelectedVisibility(
    orderedButtons: SnapshotStateList<MenuButtonLayout>,
    reorder: SettingsPopupSpec.MenuButtonReorder,
    selectedActionState: MutableState<MenuAction?>,
) {
    val movingAction = selectedActionState.value ?: return
    val index = orderedButtons.indexOfFirst { it.action == movingAction }
    // At least one button has to stay visible.
    if (index >= 0 && (orderedButtons[index].visible.not() || orderedButtons.count { it.visible } > 1)) {
        // Showing a hidden button is always allowed. Hiding one needs at least two visible, so
        // with one visible among three, hiding it is refused and no callback fires.
        orderedButtons[index] =
            orderedButtons[index].copy(visible = orderedButtons[index].visible.not())
        reorder.onToggleVisibility()
    }
}

/**
 * An index past the end, such as lastIndex of an empty list, does nothing.
 */
internal fun focusButton(
    orderedButtons: SnapshotStateList<MenuButtonLayout>,
    navRequesters: Map<MenuAction, FocusRequester>,
    index: Int
) {
    orderedButtons.getOrNull(index)?.action?.let { action ->
        navRequesters.getValue(action).requestFocusSafely()
    }
}

/**
 * Moves the selected button one step in the local list; a move past either end, or a selection
 * no longer in the list, changes nothing and fires no callback.
 */
internal fun moveSelected(
    orderedButtons: SnapshotStateList<MenuButtonLayout>,
    reorder: SettingsPopupSpec.MenuButtonReorder,
    selectedActionState: MutableState<MenuAction?>,
    delta: Int,
) {
    val action = selectedActionState.value ?: return
    val moveIndex = orderedButtons.indexOfFirst { it.action == action }
    val toIndex = moveIndex + delta
    if (moveIndex < 0 || toIndex !in orderedButtons.indices) {
        return
    }
    // removeAt runs first, so the insert uses the shortened list. For [A, B, C], moving B up gives
    // toIndex 0 and [B, A, C]; moving B down gives toIndex 2 and [A, C, B].
    orderedButtons.add(toIndex, orderedButtons.removeAt(moveIndex))
    // The callbacks carry no position and only say which way the move went.
    if (delta < 0) reorder.onMoveUp() else reorder.onMoveDown()
}

/**
 * Shared Close row whose up and down targets are supplied by the caller.
 */
@Composable
private fun settingsPopupCloseRow(
    onClose: () -> Unit,
    focusRequester: FocusRequester,
    onDirectionUp: () -> Unit,
    onDirectionDown: () -> Unit,
) {
    SettingsRow(
        title = "Close",
        value = "Done",
        focusRequester = focusRequester,
        onClick = onClose,
        onNavigateUp = onDirectionUp,
        onNavigateDown = onDirectionDown,
    )
}

/**
 * Collects up to three PIN fields, shown according to requestCurrentPin and requestNewPin, and
 * hands them to spec.onConfirm, which decides whether the popup may close.
 */
@Composable
internal fun PinEntrySettingsPopup(
    id: Long,
    spec: SettingsPopupSpec.PinEntry,
    onDismiss: () -> Unit,
) {
    // All entries and the error are reset when the popup id changes.
    var currentPin by remember(id) { mutableStateOf("") }
    var newPin by remember(id) { mutableStateOf("") }
    var confirmPin by remember(id) { mutableStateOf("") }
    var error by remember(id) { mutableStateOf<String?>(null) }
    val currentFocus = remember { FocusRequester() }
    val newFocus = remember { FocusRequester() }
    val confirmFocus = remember { FocusRequester() }
    val saveFocus = remember { FocusRequester() }
    val cancelFocus = remember { FocusRequester() }
    // The first requested field takes focus whenever a new popup is shown.
    LaunchedEffect(id, block = SettingsPopupPinEntrySettingsPopupClosure1x1(if (spec.requestCurrentPin) currentFocus else newFocus))

    // Only digits are kept, at most eight of them.
    fun pinInput(value: String): String = value.filter(Char::isDigit).take(8)

    // Next from the current PIN field goes to the new PIN field when one is shown, and to Save
    // otherwise.
    if (spec.requestCurrentPin) {
        BrandedInputField(
            label = "Current PIN",
            value = currentPin,
            onValueChange = {
                currentPin = pinInput(it)
                error = null
            },
            focusRequester = currentFocus,
            keyboardType = KeyboardType.NumberPassword,
            imeAction = ImeAction.Next,
            onNext = { pinEntryAdvance(spec, newFocus, saveFocus) },
            isSecure = true,
        )
    }
    // The new PIN and its confirmation always appear together, and both are filtered to at most
    // eight digits. For example, "12a3-4567890" becomes "12345678".
    if (spec.requestNewPin) {
        BrandedInputField(
            label = "New PIN",
            value = newPin,
            onValueChange = {
                newPin = pinInput(it)
                error = null
            },
            focusRequester = newFocus,
            keyboardType = KeyboardType.NumberPassword,
            imeAction = ImeAction.Next,
            onNext = { confirmFocus.requestFocusSafely() },
            isSecure = true,
        )
        BrandedInputField(
            label = "Confirm new PIN",
            value = confirmPin,
            onValueChange = {
                confirmPin = pinInput(it)
                error = null
            },
            focusRequester = confirmFocus,
            keyboardType = KeyboardType.NumberPassword,
            imeAction = ImeAction.Done,
            onNext = { saveFocus.requestFocusSafely() },
            isSecure = true,
        )
    }
    error?.let { message ->
        LocalizedText(message, color = LocalAppearanceTokens.current.colors.error, fontSize = LocalAppearanceTokens.current.typography.sp(12))
    }
    // A field that was not shown is sent as null even if it holds text. For example, with only a
    // new PIN requested, the current PIN argument is null.
    SettingsRow(
        title = "Save",
        value = "Confirm",
        focusRequester = saveFocus,
        onClick = {
            // Entries the spec did not ask for go out as null; a returned message keeps the popup
            // open and is shown above the rows.
            val message = spec.onConfirm(
                currentPin.takeIf { spec.requestCurrentPin },
                newPin.takeIf { spec.requestNewPin },
                confirmPin.takeIf { spec.requestNewPin },
            )
            if (message == null) onDismiss() else error = message
        },
        onNavigateDown = { cancelFocus.requestFocusSafely() },
    )
    // Cancel closes without calling onConfirm and keeps no entered PIN.
    SettingsRow(
        title = "Cancel",
        value = "Cancel",
        focusRequester = cancelFocus,
        onClick = onDismiss,
        onNavigateUp = { saveFocus.requestFocusSafely() },
    )
}

// From the current PIN field, focus goes on to the new PIN when one is asked for, else to Save.
internal fun pinEntryAdvance(spec: SettingsPopupSpec.PinEntry, newFocus: FocusRequester, saveFocus: FocusRequester) {
    (if (spec.requestNewPin) newFocus else saveFocus).requestFocusSafely()
}
