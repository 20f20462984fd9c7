package com.nordavex.nerdypopcorn.ui.settings

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.font.FontWeight
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.components.SettingsRow
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import com.nordavex.nerdypopcorn.ui.focus.requestWrappedVerticalFocus
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens

@Composable
private fun MultiChoiceSettingsPopup(
    popupKey: Long,
    settingChoice: SettingsPopupSpec.MultiChoice,
    onDone: () -> Unit,
) {
    // Keyed on popupKey so each new popup opening rebuilds the selection from the spec and
    // discards edits from a previous opening. The map holds only true entries; an absent key means
    // "not selected".
    val selectedIds = remember(popupKey) {
        mutableStateMapOf<String, Boolean>().apply {
            when (settingChoice.selectionMode) {
                MultiChoiceSelectionMode.IncludedOptions -> {
                    settingChoice.selectedOptionIds.forEach { optionId -> put(optionId, true) }
                }

                // In this mode the map stores the options that are not excluded, so a checked box
                // means the option is shown and its key is missing from the excluded list.
                MultiChoiceSelectionMode.ExcludedOptions -> {
                    settingChoice.options
                        .map(SettingOption::id)
                        .filterNot(settingChoice.excludedOptionIds::contains)
                        .forEach { optionId -> put(optionId, true) }
                }
            }
        }
    }
    // One focus requester per option, plus the confirm and cancel rows.
    val focusRequesters = remember(settingChoice) {
        // Indices 0 until options.size are the option rows, options.size is confirm and
        // options.size + 1 is cancel. With 5 options that gives 7 requesters, and the confirm and
        // cancel rows index into slots 5 and 6.
        List(settingChoice.options.size + 2) { FocusRequester() }
    }
    fun requestWrappedFocus(index: Int, direction: VerticalFocusDirection) {
        requestWrappedVerticalFocus(index, direction, focusRequesters)
    }
    // In IncludedOptions mode every option id is marked. In ExcludedOptions mode the map is
    // emptied, which leaves every checkbox showing enabled.
    fun selectAll() {
        when (settingChoice.selectionMode) {
            MultiChoiceSelectionMode.IncludedOptions -> {
                settingChoice.options.forEach { option -> selectedIds[option.id] = true }
            }

            MultiChoiceSelectionMode.ExcludedOptions -> {
                selectedIds.clear()
            }
        }
    }
    // Focus indices are offset by this value, so any row inserted above the options has to shift
    // it and enlarge the requester list to match.
    val optionStartIndex = 0

    LazyColumn {
        settingChoice.options.forEachIndexed { optionIndex, option ->
            val focusIndex = optionStartIndex + optionIndex
            item {
                // isSelected is read during composition, so onClick acts on the value from the
                // latest recomposition and not on a fresh map lookup.
                val isSelected = selectedIds[option.id] == true
                val enabled = when (settingChoice.selectionMode) {
                    // In ExcludedOptions mode a key present in the map is drawn unchecked, so the
                    // checkbox is the inverse of map membership.
                    MultiChoiceSelectionMode.IncludedOptions -> isSelected
                    MultiChoiceSelectionMode.ExcludedOptions -> !isSelected
                }
                SettingsRow(
                    title = option.label,
                    summary = option.subtitle,
                    focusRequester = focusRequesters[focusIndex],
                    trailingContent = { MultiChoiceCheckbox(enabled) },
                    onClick = {
                        when (settingChoice.selectionMode) {
                            MultiChoiceSelectionMode.IncludedOptions -> {
                                if (isSelected) {
                                    selectedIds.remove(option.id)
                                } else {
                                    selectedIds[option.id] = true
                                }
                            }

                            // Clicking a checked row adds its key, which unchecks it, and clicking
                            // an unchecked row removes the key. This matches the inverted display
                            // above.
                            MultiChoiceSelectionMode.ExcludedOptions -> {
                                if (enabled) {
                                    selectedIds[option.id] = true
                                } else {
                                    selectedIds.remove(option.id)
                                }
                            }
                        }
                    },
                    onFocusUp = { requestWrappedFocus(focusIndex, VerticalFocusDirection.Up) },
                    onFocusDown = { requestWrappedFocus(focusIndex, VerticalFocusDirection.Down) },
                )
            }
        }

        // Confirm passes the raw map keys. In ExcludedOptions mode those keys are the ids the user
        // unchecked, not the ones still checked.
        item {
            val confirmIndex = settingChoice.options.size + optionStartIndex
            SettingsRow(
                title = settingChoice.confirmLabel,
                summary = "Save the selected leagues.",
                value = settingChoice.confirmLabel,
                focusRequester = focusRequesters[confirmIndex],
                onClick = {
                    settingChoice.onConfirm(selectedIds.keys.toList())
                    onDone()
                },
                onFocusUp = { requestWrappedFocus(confirmIndex, VerticalFocusDirection.Up) },
                onFocusDown = { requestWrappedFocus(confirmIndex, VerticalFocusDirection.Down) },
            )
        }

        item {
            val cancelIndex = settingChoice.options.size + optionStartIndex + 1
            SettingsRow(
                title = "Cancel",
                summary = "Keep the current league choices.",
                value = "Cancel",
                focusRequester = focusRequesters[cancelIndex],
                onClick = onDone,
                onFocusUp = { requestWrappedFocus(cancelIndex, VerticalFocusDirection.Up) },
                onFocusDown = { requestWrappedFocus(cancelIndex, VerticalFocusDirection.Down) },
            )
        }
    }
}

@Composable
private fun NumberStepperSettingsPopup(
    popupKey: Long,
    valueStepper: SettingsPopupSpec.NumberStepper,
    onCancel: () -> Unit,
) {
    // The initial value is clamped once so the label and buttons never start outside
    // minimum..maximum.
    var currentValue by remember(popupKey) {
        mutableIntStateOf(
            valueStepper.initialValue.coerceIn(
                minimumValue = valueStepper.minimumValue,
                maximumValue = valueStepper.maximumValue,
            ),
        )
    }
    // Decrease, Increase, Apply and Cancel rows.
    val buttons = remember {
        // Not keyed, so the same four requesters are reused across popup openings. The list order
        // has to match the row indices 0 to 3 used below.
        List(size = 4) { FocusRequester() }
    }
    fun requestWrappedFocus(index: Int, direction: VerticalFocusDirection) {
        requestWrappedVerticalFocus(index, direction, buttons)
    }
    // This reruns on each popupKey change and moves focus to Decrease when the popup opens.
    LaunchedEffect(popupKey) {
        buttons.first().requestFocus()
    }

    LocalizedText(
        valueStepper.valueLabel(currentValue),
        color = LocalAppearanceTokens.current.colors.primaryText,
        fontSize = LocalAppearanceTokens.current.typography.sp(20),
        fontWeight = FontWeight.SemiBold,
    )
    // Subtracting the step and then clamping lands exactly on the minimum. For example, with
    // minimum 0, step 5 and current 3, the result is 0 and not -2.
    SettingsRow(
        title = "Decrease",
        value = if (currentValue > valueStepper.minimumValue) {
            "-${valueStepper.step}"
        } else {
            "Minimum"
        },
        focusRequester = buttons[0],
        onClick = {
            currentValue = (currentValue - valueStepper.step)
                .coerceAtLeast(minimumValue = valueStepper.minimumValue)
        },
        onFocusUp = { requestWrappedFocus(0, VerticalFocusDirection.Up) },
        onFocusDown = { requestWrappedFocus(0, VerticalFocusDirection.Down) },
    )
    SettingsRow(
        title = "Increase",
        value = if (currentValue < valueStepper.maximumValue) {
            "+${valueStepper.step}"
        } else {
            "Maximum"
        },
        focusRequester = buttons[1],
        onClick = {
            currentValue = (currentValue + valueStepper.step)
                .coerceAtMost(maximumValue = valueStepper.maximumValue)
        },
        onFocusUp = { requestWrappedFocus(1, VerticalFocusDirection.Up) },
        onFocusDown = { requestWrappedFocus(1, VerticalFocusDirection.Down) },
    )
    // The value is reported before the popup closes. Cancel reuses the same close callback but
    // never calls onValueChanged.
    SettingsRow(
        title = "Apply",
        summary = "Save this value.",
        value = "Confirm",
        focusRequester = buttons[2],
        onClick = {
            valueStepper.onValueChanged(currentValue)
            onCancel()
        },
        onFocusUp = { requestWrappedFocus(2, VerticalFocusDirection.Up) },
        onFocusDown = { requestWrappedFocus(2, VerticalFocusDirection.Down) },
    )
    SettingsRow(
        title = "Cancel",
        summary = "Close without changing this setting.",
        value = "Cancel",
        focusRequester = buttons[3],
        onClick = onCancel,
        onFocusUp = { requestWrappedFocus(3, VerticalFocusDirection.Up) },
        onFocusDown = { requestWrappedFocus(3, VerticalFocusDirection.Down) },
    )
}
