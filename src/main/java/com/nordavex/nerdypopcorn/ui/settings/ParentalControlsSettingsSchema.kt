/*
 * Builds the parental controls settings section as plain data: SettingItem values grouped under
 * PIN, Blocking and Locks, whose lambdas read one ParentalControlSettings snapshot taken from
 * SettingsUiState. No state is changed in this code. Each handler works out a new value, such as a
 * full id set, an enum entry or PIN strings, and hands it to a ParentalControlsSettingsActions
 * callback. Popups are built inside onOpenPopup lambdas, so they read the same snapshot at the
 * moment they are built. Labels, toggles and enabled flags show a change only after the section is
 * rebuilt from fresh state.
 */
package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.settings.AutoLockTimeout
import com.nordavex.nerdypopcorn.settings.ParentalControlSettings
import com.nordavex.nerdypopcorn.settings.enabledLabel
import com.nordavex.nerdypopcorn.ui.screens.ParentalPinAction
import com.nordavex.nerdypopcorn.ui.screens.SettingsUiState

/**
 * The section's three groups are returned in a fixed order: PIN, Blocking, Locks. Item ids are
 * string literals, so two items must never share an id if anything looks them up by id.
 */
internal fun parentalControlsSettingsSection(
    state: SettingsUiState,
    actions: ParentalControlsSettingsActions,
): SettingsSection {
    // Every item lambda below captures this one snapshot, not the live state. After a callback
    // fires, the values shown here stay old until this function runs again with new state.
    val parental = state.settings.parentalControls

    return SettingsSection(
        id = "parental-controls",
        groups = listOf(
            SettingsGroup(
                id = "parental-pin",
                label = "PIN",
                items = listOf(
                    SettingItem(
                        id = "parental-enabled",
                        label = "Enable parental controls",
                        controlType = SettingControlType.Toggle,
                        currentValue = { parentalControlsLabel(parental) },
                        enabled = { canToggleParentalControls(parental) },
                        toggleValue = { isParentalControlsEnabled(parental) },
                        onToggle = actions.onEnabledChanged,
                    ),
                    pinPopupItem(
                        id = "parental-create-pin",
                        title = "Create PIN",
                        action = ParentalPinAction.CreatePin,
                        enabled = !parental.hasPin,
                        requireCurrentPin = false,
                        requiresConfirmation = true,
                        actions = actions,
                    ),
                    pinPopupItem(
                        id = "parental-change-pin",
                        title = "Change PIN",
                        action = ParentalPinAction.ChangePin,
                        enabled = parental.hasPin,
                        requireCurrentPin = true,
                        requiresConfirmation = true,
                        actions = actions,
                    ),
                    pinPopupItem(
                        id = "parental-disable",
                        title = "Disable parental controls",
                        action = ParentalPinAction.DisableControls,
                        enabled = parental.hasPin && parental.enabled,
                        requireCurrentPin = true,
                        requiresConfirmation = false,
                        actions = actions,
                    ),
                    SettingItem(
                        id = "parental-pin-status",
                        label = "PIN status",
                        subtitle = "PINs are stored as salted hashes only.",
                        controlType = SettingControlType.Info,
                        currentValue = { pinLabel(parental) },
                    ),
                ),
            ),
            SettingsGroup(
                id = "parental-blocking",
                label = "Blocking",
                items = listOf(
                    blockedGroupsItem(state, parental, actions),
                    blockedChannelsItem(state, parental, actions),
                    toggleItem(
                        id = "parental-require-pin",
                        title = "Require PIN for blocked groups",
                        value = parental.requirePinForBlockedGroups,
                        onChanged = actions.onRequirePinChanged,
                    ),
                    toggleItem(
                        id = "parental-hide-adult",
                        title = "Hide adult groups",
                        value = parental.hideAdultGroups,
                        onChanged = actions.onHideAdultChanged,
                    ),
                ),
            ),
            SettingsGroup(
                id = "parental-locks",
                label = "Locks",
                items = listOf(
                    toggleItem(
                        id = "parental-lock-settings",
                        title = "Lock settings",
                        value = parental.lockSettings,
                        onChanged = actions.onLockSettingsChanged,
                    ),
                    toggleItem(
                        id = "parental-lock-playlists",
                        title = "Lock playlist editing",
                        value = parental.lockPlaylistEditing,
                        onChanged = actions.onLockPlaylistChanged,
                    ),
                    SettingItem(
                        id = "parental-timeout",
                        label = "Auto-lock timeout",
                        controlType = SettingControlType.Popup,
                        currentValue = { lockTimeoutLabel(parental) },
                        onOpenPopup = {
                            SettingsPopupSpec.SingleChoice(
                                title = "Auto-lock timeout",
                                selectedOptionId = parental.autoLockTimeout.name,
                                options = AutoLockTimeout.entries.map { timeout ->
                                    SettingOption(id = timeout.name, label = timeout.label)
                                },
                                onSelect = { option -> autoLockTimeoutSelected(actions, option) },
                            )
                        },
                    ),
                ),
            ),
        ),
    )
}

/**
 * The row shows only a count of blocked group ids. The popup is built from state.parentalGroups
 * and from the blocked set in this same snapshot.
 */
internal fun blockedGroupsItem(
    state: SettingsUiState,
    settings: ParentalControlSettings,
    actions: ParentalControlsSettingsActions,
): SettingItem =
    SettingItem(
        id = "parental-blocked-groups",
        label = "Blocked groups",
        controlType = SettingControlType.Popup,
        currentValue = { lockedCategoriesLabel(settings) },
        onOpenPopup = { blockedGroupsPopup(state, settings, actions) },
    )

/**
 * This matches blockedGroupsItem but reads state.parentalChannels and blockedChannelIds.
 */
internal fun blockedChannelsItem(
    state: SettingsUiState,
    settings: ParentalControlSettings,
    actions: ParentalControlsSettingsActions,
): SettingItem =
    SettingItem(
        id = "parental-blocked-channels",
        label = "Blocked channels",
        controlType = SettingControlType.Popup,
        currentValue = { blockedChannelsLabel(settings) },
        onOpenPopup = { blockedChannelsPopup(state, settings, actions) },
    )

/**
 * The enabled flag is fixed when the item is built, so the lambda returns a constant. Of the three
 * callers, Create PIN asks for a new PIN only, Change PIN asks for the current PIN and a new one,
 * and Disable asks only for the current PIN, because it passes requiresConfirmation false.
 */
internal fun pinPopupItem(
    id: String,
    title: String,
    action: ParentalPinAction,
    enabled: Boolean,
    requireCurrentPin: Boolean,
    requiresConfirmation: Boolean,
    actions: ParentalControlsSettingsActions,
): SettingItem =
    SettingItem(
        id = id,
        label = title,
        controlType = SettingControlType.Popup,
        currentValue = { "Open" },
        enabled = { enabled },
        onOpenPopup = { pinEntryPopup(title, requireCurrentPin, requiresConfirmation, actions, action) },
    )

/**
 * Both currentValue and toggleValue return the captured value, so the switch shows a flip only
 * after the section is rebuilt. The new Boolean goes to onChanged unchanged.
 */
private fun toggleItem(
    id: String,
    title: String,
    value: Boolean,
    onChanged: (Boolean) -> Unit,
): SettingItem =
    SettingItem(
        id = id,
        label = title,
        controlType = SettingControlType.Toggle,
        currentValue = { enabledLabel(value) },
        toggleValue = { value },
        onToggle = onChanged,
    )

internal fun parentalControlsLabel(parental: ParentalControlSettings): String = enabledLabel(parental.enabled)

internal fun isParentalControlsEnabled(parental: ParentalControlSettings): Boolean = parental.enabled

/**
 * The toggle is usable when a PIN exists or controls are already on. With hasPin=false and
 * enabled=false it is disabled, so a PIN must be created first. With hasPin=false and enabled=true
 * it stays usable, so controls can still be switched off.
 */
internal fun canToggleParentalControls(parental: ParentalControlSettings): Boolean = parental.hasPin || parental.enabled

/**
 * This row reports only whether a PIN exists. It never reads the PIN itself.
 */
internal fun pinLabel(parental: ParentalControlSettings): String = if (parental.hasPin) "Created" else "Not set"

/**
 * The label is a raw count, for example "3" for three ids. It counts the stored ids and does not
 * check them against the groups currently listed in state.parentalGroups.
 */
internal fun lockedCategoriesLabel(settings: ParentalControlSettings): String = settings.blockedGroupIds.size.toString()

internal fun blockedChannelsLabel(settings: ParentalControlSettings): String = settings.blockedChannelIds.size.toString()

internal fun lockTimeoutLabel(parental: ParentalControlSettings): String = parental.autoLockTimeout.label

/**
 * Options were built with id = timeout.name, so this finds the matching entry by name. An id that
 * matches no entry finds nothing, and onTimeoutChanged is not called.
 */
internal fun autoLockTimeoutSelected(actions: ParentalControlsSettingsActions, option: SettingOption) {
    AutoLockTimeout.entries
        .firstOrNull { it.name == option.id }
        ?.let(actions.onTimeoutChanged)
}

internal fun blockedGroupsPopup(
    state: SettingsUiState,
    settings: ParentalControlSettings,
    actions: ParentalControlsSettingsActions,
): SettingsPopupSpec {
    // Popup rows follow the order of state.parentalGroups. An empty list gives an action list with
    // no rows.
    val categories = state.parentalGroups
    return SettingsPopupSpec.ActionList(
        title = "Blocked groups",
        actions = categories.map { category ->
            val blocked = settings.blockedGroupIds.contains(category.id)
            SettingAction(
                id = category.id,
                label = category.name,
                subtitle = if (blocked) "Blocked" else "Allowed",
                onSelect = { handleCategoryAction(actions, blocked, settings, category) },
            )
        },
    )
}

internal fun blockedChannelsPopup(
    state: SettingsUiState,
    settings: ParentalControlSettings,
    actions: ParentalControlsSettingsActions,
): SettingsPopupSpec {
    val channels = state.parentalChannels
    return SettingsPopupSpec.ActionList(
        title = "Blocked channels",
        actions = channels.map { channel ->
            val blocked = settings.blockedChannelIds.contains(channel.id)
            SettingAction(
                id = channel.id,
                label = channel.name,
                subtitle = if (blocked) "Blocked" else "Allowed",
                onSelect = { handleChannelAction(actions, blocked, settings, channel) },
            )
        },
    )
}

/**
 * The callback gets the whole new id set, not a single change. It uses the blocked flag captured
 * at build time instead of checking the set again.
 */
internal fun handleCategoryAction(
    actions: ParentalControlsSettingsActions,
    blocked: Boolean,
    settings: ParentalControlSettings,
    category: LiveCategory,
) {
    // Selecting a blocked group unblocks it, selecting an allowed one blocks it.
    actions.onBlockedGroupsChanged(
        if (blocked) {
            // For example, with blocked ids {a, b}, selecting blocked group a sends {b}.
            settings.blockedGroupIds - category.id
        } else {
            // For example, with blocked ids {b}, selecting allowed group a sends {b, a}.
            settings.blockedGroupIds + category.id
        },
    )
}

/**
 * This works the same way as handleCategoryAction, but on blockedChannelIds and
 * onBlockedChannelsChanged.
 */
internal fun handleChannelAction(
    actions: ParentalControlsSettingsActions,
    blocked: Boolean,
    settings: ParentalControlSettings,
    channel: Channel,
) {
    // Selecting a blocked channel unblocks it, selecting an allowed one blocks it.
    actions.onBlockedChannelsChanged(
        if (blocked) {
            // For example, with blocked ids {x, y}, selecting blocked channel x sends {y}.
            settings.blockedChannelIds - channel.id
        } else {
            // A set addition, so an id already present stays listed once
            // and the count shown in currentValue stays accurate.
            settings.blockedChannelIds + channel.id
        },
    )
}

/**
 * All three PIN items use this one builder. The ParentalPinAction is passed through so a single
 * onPinAction callback can tell create, change and disable apart. The current, new and confirmed
 * values go to it unchanged. The digit-length rule in the subtitle is display text only, and
 * nothing in this function checks it.
 */
internal fun pinEntryPopup(
    title: String,
    requireCurrentPin: Boolean,
    requiresConfirmation: Boolean,
    actions: ParentalControlsSettingsActions,
    action: ParentalPinAction,
): SettingsPopupSpec =
    SettingsPopupSpec.PinEntry(
        title = title,
        subtitle = "Use 4 to 8 digits. PIN values are never logged or exported.",
        requestCurrentPin = requireCurrentPin,
        requestNewPin = requiresConfirmation,
        onConfirm = { current, new, confirmed ->
            actions.onPinAction(action, current, new, confirmed)
        },
    )
