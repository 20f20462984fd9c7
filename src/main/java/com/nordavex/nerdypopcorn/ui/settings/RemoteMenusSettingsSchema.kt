/*
 * Builds the "remote-menus" settings section from the current remote and menu settings and from
 * the context and action selected in the UI. The section has two groups of SettingItems, and each
 * item's lambdas either produce a popup spec or hand a RemoteMenusSettingsActions callback
 * straight through. Choice popups list enum entries as SettingOptions keyed by each constant's
 * name. When an option is picked, the handle* extensions map its id back to that constant and
 * forward it to the matching callback. The item lambdas read the remote settings, the menu layout
 * and the effective exit gesture captured when the section is built.
 */
package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.settings.ExitConfirmationGesture
import com.nordavex.nerdypopcorn.settings.MenuAction
import com.nordavex.nerdypopcorn.settings.MenuContext
import com.nordavex.nerdypopcorn.settings.MenuLayout
import com.nordavex.nerdypopcorn.settings.MenuSettings
import com.nordavex.nerdypopcorn.settings.RemoteContext
import com.nordavex.nerdypopcorn.settings.RemoteControlPreset
import com.nordavex.nerdypopcorn.settings.RemoteControlSettings
import com.nordavex.nerdypopcorn.settings.ReturnToFullScreenButton
import com.nordavex.nerdypopcorn.settings.effectiveExitConfirmationGesture

/**
 * Finds the preset whose enum name equals the option id; an id that matches no entry is ignored
 * and no callback fires.
 */
internal fun RemoteMenusSettingsActions.handleRemoteProfileOption(
    option: SettingOption,
) {
    RemoteControlPreset.entries.firstOrNull { it.name == option.id }?.let { preset ->
        onRemoteProfileChanged.invoke(preset)
    }
}

/**
 * Gives the gesture's label for the exit-gesture row's current value.
 */
internal fun ExitConfirmationGesture.getExitGestureLabel(): String = label

/**
 * Uses the same name-to-entry lookup as the profile handler, this time for the
 * return-to-fullscreen button; unknown ids do nothing.
 */
internal fun RemoteMenusSettingsActions.handleReturnButtonSelection(
    option: SettingOption,
) {
    ReturnToFullScreenButton.entries.firstOrNull { it.name == option.id }?.let { button ->
        onReturnButtonChanged.invoke(button)
    }
}

internal fun RemoteControlSettings.getReturnButtonLabel(): String =
    returnToFullScreenButton.label

/**
 * The offered options may be narrowed to TripleBack on NVIDIA, but this lookup accepts the name of
 * any ExitConfirmationGesture entry.
 */
internal fun RemoteMenusSettingsActions.handleExitGestureSelection(
    option: SettingOption,
) {
    ExitConfirmationGesture.entries.firstOrNull { it.name == option.id }?.let { gesture ->
        onExitGestureChanged.invoke(gesture)
    }
}

internal fun MenuContext.getMenuContextLabel(): String = label

/**
 * Only forwards the chosen context to onMenuContextSelected; the menu items already built keep the
 * layout of the previous context.
 */
internal fun RemoteMenusSettingsActions.handleMenuContextSelection(
    option: SettingOption,
) {
    MenuContext.entries.firstOrNull { it.name == option.id }?.let { context ->
        onMenuContextSelected.invoke(context)
    }
}

/**
 * Counts visible buttons against all buttons, so a layout with 5 of its 7 buttons visible yields
 * "5/7 visible".
 */
internal fun MenuLayout.getMenuLayoutSummary(): String =
    "${visibleButtons.size}/${buttons.size} visible"

/**
 * isNvidia controls both the exit-gesture choices and the manufacturer passed when resolving the
 * gesture; with the default false, every gesture entry is offered.
 */
fun remoteMenusSettingsSection(
    remote: RemoteControlSettings,
    menus: MenuSettings,
    selectedRemoteContext: RemoteContext,
    selectedMenuContext: MenuContext,
    selectedMenuAction: MenuAction,
    actions: RemoteMenusSettingsActions,
    isNvidia: Boolean = false,
): SettingsSection {
    // Option ids are enum names, which is what handleRemoteProfileOption matches against.
    val remoteProfileOptions = RemoteControlPreset.entries.map { preset ->
        SettingOption(preset.name, preset.label)
    }
    val returnButtonOptions = ReturnToFullScreenButton.entries.map { button ->
        SettingOption(button.name, button.label)
    }
    // Model is always null here, so only the manufacturer hint and the configured gesture feed the
    // lookup; the exit row's value and the popup's preselection both use this result, not
    // remote.exitConfirmationGesture directly.
    val effectiveExitGesture = effectiveExitConfirmationGesture(
        configured = remote.exitConfirmationGesture,
        manufacturer = if (isNvidia) "NVIDIA" else null,
        model = null,
    )
    // NVIDIA SHIELD only offers the triple Back press gesture.
    val exitGestureOptions = (if (isNvidia) {
        listOf(ExitConfirmationGesture.TripleBack)
    } else {
        ExitConfirmationGesture.entries
    }).map { gesture ->
        SettingOption(gesture.name, gesture.label)
    }
    // Resolved once for the selected menu context; the reorder popup, the summary and the advanced
    // toggle all read this same layout.
    val layout = menus.layoutFor(selectedMenuContext)
    // The reset item is appended as a separate list after the four others, so it always comes last
    // in the group.
    val remoteGroup = SettingsGroup(
        id = "remote",
        label = "Remote Control",
        items = listOf(
            SettingItem(
                id = "remote-profile",
                label = "Remote profile",
                controlType = SettingControlType.Popup,
                onOpenPopup = { createRemoteProfilePopup(remote, remoteProfileOptions, actions) },
                currentValue = { remote.getRemotePresetLabel() },
            ),
            SettingItem(
                id = "remote-return-fullscreen",
                label = "Return to fullscreen",
                controlType = SettingControlType.Popup,
                onOpenPopup = { createReturnButtonPopup(remote, returnButtonOptions, actions) },
                currentValue = { remote.getReturnButtonLabel() },
            ),
            SettingItem(
                id = "remote-exit-gesture",
                label = "Exit app gesture",
                subtitle = if (isNvidia) {
                    "NVIDIA SHIELD reserves Hold Back for system Quick Settings, so Nerdy Popcorn uses 3 Back presses."
                } else {
                    "Choose how Back opens the exit confirmation."
                },
                controlType = SettingControlType.Popup,
                onOpenPopup = { exitGesturePopupSpec(effectiveExitGesture, exitGestureOptions, actions) },
                currentValue = { effectiveExitGesture.getExitGestureLabel() },
            ),
            SettingItem(
                id = "remote-customize",
                label = "Customize remote buttons",
                subtitle = "Choose TV Guide or Player, then assign actions to short and long presses.",
                controlType = SettingControlType.Popup,
                onOpenPopup = {
                    SettingsPopupSpec.RemoteCustomizer(
                        title = "Remote control",
                        subtitle = "Choose TV Guide or Player to customize.",
                        settings = remote,
                        onAssign = actions.onAssignRemoteTrigger,
                        onClear = actions.onClearRemoteTrigger,
                        onResetArea = actions.onResetRemoteArea,
                    )
                },
                currentValue = { "Customize" },
            ),
        ) + listOf(
            SettingItem(
                id = "remote-reset",
                label = "Reset all remote controls",
                subtitle = "Restore the standard controls in every app area.",
                controlType = SettingControlType.Popup,
                onOpenPopup = { resetRemoteControlsPopup(actions) },
                currentValue = { "Reset" },
            ),
        ),
    )
    // Every item except the context picker acts on the layout of selectedMenuContext.
    val menusGroup = SettingsGroup(
        id = "menus",
        label = "Menus",
        items = listOf(
            SettingItem(
                id = "menus-context",
                label = "Menu context",
                controlType = SettingControlType.Popup,
                onOpenPopup = {
                    SettingsPopupSpec.SingleChoice(
                        title = "Menu context",
                        selectedOptionId = selectedMenuContext.name,
                        options = MenuContext.entries.map { context ->
                            SettingOption(context.name, context.label)
                        },
                        onSelect = actions::handleMenuContextSelection,
                    )
                },
                currentValue = { selectedMenuContext.getMenuContextLabel() },
            ),
            SettingItem(
                id = "menus-reorder",
                label = "Reorder buttons",
                subtitle = selectedMenuContext.label,
                controlType = SettingControlType.Popup,
                onOpenPopup = { reorderButtonsPopupSpec(layout, selectedMenuAction, actions) },
                currentValue = { layout.getMenuLayoutSummary() },
            ),
            SettingItem(
                id = "menus-exit-first",
                label = "Exit button first",
                controlType = SettingControlType.RunsNow,
                currentValue = { "Move" },
                onRun = actions.onMoveExitFirst,
            ),
            SettingItem(
                id = "menus-show-advanced",
                label = "Show advanced actions",
                subtitle = selectedMenuContext.label,
                controlType = SettingControlType.Toggle,
                toggleValue = { layout.isAdvancedActionsVisible() },
                onToggle = actions.onAdvancedActionsVisibleChanged,
            ),
            SettingItem(
                id = "menus-reset",
                label = "Reset menus",
                controlType = SettingControlType.RunsNow,
                currentValue = { "Reset" },
                onRun = actions.onResetMenus,
            ),
        ),
    )
    // Groups are listed in a fixed order: remote control first, then menus.
    return SettingsSection(
        id = "remote-menus",
        groups = listOf(remoteGroup, menusGroup),
    )
}

internal fun RemoteControlSettings.getRemotePresetLabel(): String = preset.label

internal fun MenuLayout.isAdvancedActionsVisible(): Boolean = advancedActionsVisible

/**
 * Preselects the current preset by its enum name, which matches the ids in remoteProfileOptions.
 */
internal fun createRemoteProfilePopup(
    remote: RemoteControlSettings,
    remoteProfileOptions: List<SettingOption>,
    actions: RemoteMenusSettingsActions,
): SettingsPopupSpec =
    SettingsPopupSpec.SingleChoice(
        title = "Remote profile",
        selectedOptionId = remote.preset.name,
        options = remoteProfileOptions,
        onSelect = actions::handleRemoteProfileOption,
    )

/**
 * Preselects the configured return button by enum name, matching the ids built from
 * ReturnToFullScreenButton entries.
 */
internal fun createReturnButtonPopup(
    remote: RemoteControlSettings,
    returnButtonOptions: List<SettingOption>,
    actions: RemoteMenusSettingsActions,
): SettingsPopupSpec =
    SettingsPopupSpec.SingleChoice(
        title = "Return to fullscreen",
        selectedOptionId = remote.returnToFullScreenButton.name,
        options = returnButtonOptions,
        onSelect = actions::handleReturnButtonSelection,
    )

/**
 * Preselects the effective gesture rather than the configured one, so the popup agrees with the
 * row's displayed value.
 */
internal fun exitGesturePopupSpec(
    effectiveExitGesture: ExitConfirmationGesture,
    exitGestureOptions: List<SettingOption>,
    actions: RemoteMenusSettingsActions,
): SettingsPopupSpec =
    SettingsPopupSpec.SingleChoice(
        title = "Exit app gesture",
        selectedOptionId = effectiveExitGesture.name,
        options = exitGestureOptions,
        onSelect = actions::handleExitGestureSelection,
    )

/**
 * Passes onResetMappings as the confirm handler instead of calling it, so the reset goes through
 * the Confirm popup.
 */
internal fun resetRemoteControlsPopup(
    actions: RemoteMenusSettingsActions,
): SettingsPopupSpec =
    SettingsPopupSpec.Confirm(
        title = "Reset remote controls?",
        subtitle = "Restore the standard controls in every app area.",
        confirmLabel = "Reset",
        onConfirm = actions.onResetMappings,
    )

/**
 * Passes the layout's full button list, hidden buttons included, together with the selected action
 * and the callbacks that select, show or hide, and move it.
 */
internal fun reorderButtonsPopupSpec(
    layout: MenuLayout,
    selectedMenuAction: MenuAction,
    actions: RemoteMenusSettingsActions,
): SettingsPopupSpec =
    SettingsPopupSpec.MenuButtonReorder(
        title = "Reorder buttons",
        subtitle = "Select a button, then move it or change its visibility.",
        buttons = layout.buttons,
        selectedAction = selectedMenuAction,
        onSelect = actions.onMenuActionSelected,
        onToggleVisibility = actions.onToggleMenuAction,
        onMoveUp = actions.onMoveMenuActionUp,
        onMoveDown = actions.onMoveMenuActionDown,
    )
