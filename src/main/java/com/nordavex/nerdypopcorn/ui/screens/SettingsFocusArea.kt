/*
 * Pure decision functions for Back handling and remote-control focus on the settings screen; none
 * has side effects. The caller passes the current focus area plus popup, form and keyboard flags,
 * and gets back the Back action to run, whether the screen's own Back handler is live, and which
 * half may take focus. A menu-return request is handled only when its version is new and positive:
 * version 4 with 3 already handled is handled, but 3 against 3, or 0, is not. Saved names are
 * turned back into enums by exact name match.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.settings.SettingsCategory

/** The half of the settings screen that owns focus: the category menu or the category content. */
enum class SettingsFocusArea {
    /**
     * Category menu; with no text field or add form involved, Back here yields NoOp and the root
     * handler stays off.
     */
    LEFT_MENU,
    /**
     * Category content; Back from here yields ExitSection, and this area alone is enough to enable
     * the root Back handler.
     */
    RIGHT_PANEL,
}

/** What Back does inside the settings screen. */
enum class SettingsBackAction {
    HideKeyboardKeepFocus,
    CancelAddPlaylistForm,
    ExitSection,
    NoOp,
}

/**
 * The keyboard is hidden first while a source field is typed in; an open add-playlist form is then
 * cancelled; on the right panel Back returns to the category menu.
 */
internal fun settingsBackAction(
    textInputVisible: Boolean,
    addPlaylistFormOpen: Boolean,
    sourceFormFocused: Boolean,
    focusArea: SettingsFocusArea,
    keyboardVisible: Boolean,
): SettingsBackAction = when {
    // The cases are checked in order, so one press does one thing. With the keyboard up and the
    // add form open, the first Back only hides the keyboard and the next one cancels the form.
    textInputVisible && keyboardVisible -> SettingsBackAction.HideKeyboardKeepFocus
    addPlaylistFormOpen && sourceFormFocused -> SettingsBackAction.CancelAddPlaylistForm
    // textInputVisible alone is enough here: once the keyboard is hidden, Back leaves the section
    // even while focus is on the left menu.
    focusArea == SettingsFocusArea.RIGHT_PANEL || textInputVisible -> SettingsBackAction.ExitSection
    else -> SettingsBackAction.NoOp
}

/** The screen's own Back handler runs only when no popup owns focus and there is something to leave. */
internal fun settingsRootBackHandlerEnabled(
    focusBlockingPopupOpen: Boolean,
    sourceTextInputFocused: Boolean,
    focusArea: SettingsFocusArea,
    addPlaylistFormActive: Boolean,
): Boolean = !focusBlockingPopupOpen &&
    (focusArea == SettingsFocusArea.RIGHT_PANEL || sourceTextInputFocused || addPlaylistFormActive)

/** A menu-return request is handled once per new positive version. */
internal fun shouldHandleSettingsMenuReturnFocus(version: Long, handledVersion: Long): Boolean =
    version > 0L && version != handledVersion

/** Right-panel rows take focus only while the right panel is the focus area, unless the caller allows it. */
internal fun shouldEnableSettingsRightPanelOptions(focusArea: SettingsFocusArea, allowCategoryFocus: Boolean): Boolean =
    focusArea == SettingsFocusArea.RIGHT_PANEL || allowCategoryFocus

/**
 * Applies the same rule as shouldEnableSettingsRightPanelOptions, here to incoming focus events
 * rather than to whether rows are enabled.
 */
internal fun shouldAcceptSettingsRightPanelFocus(focusArea: SettingsFocusArea, allowCategoryFocus: Boolean): Boolean =
    focusArea == SettingsFocusArea.RIGHT_PANEL || allowCategoryFocus

/** Left-menu focus events are ignored during a right-panel handoff, a popup return or an open dialog. */
internal fun shouldAcceptSettingsLeftMenuFocus(addPlaylistActive: Boolean, popupActive: Boolean, dialogOpen: Boolean): Boolean =
    !addPlaylistActive && !popupActive && !dialogOpen

/**
 * This is an exact, case-sensitive match on the enum name. A null receiver or an unknown string
 * matches no entry and gives null.
 */
internal fun String?.toSettingsCategoryOrNull(): SettingsCategory? =
    SettingsCategory.entries.firstOrNull { it.name == this }

/**
 * Parses a saved focus area the same way; anything but "LEFT_MENU" or "RIGHT_PANEL" gives null.
 */
internal fun String?.toSettingsFocusAreaOrNull(): SettingsFocusArea? =
    SettingsFocusArea.entries.firstOrNull { it.name == this }

/** A fresh select key-down after entering settings ends the guard for the opening key's release. */
internal fun shouldClearSettingsEntrySelectReleaseGuard(guardUntilElapsedMs: Long): Boolean = guardUntilElapsedMs > 0L

/** The release of the select key that opened settings is swallowed until the guard time passes. */
internal fun shouldConsumeSettingsEntrySelectRelease(guardUntilElapsedMs: Long, nowElapsedMs: Long): Boolean =
    guardUntilElapsedMs > 0L && nowElapsedMs < guardUntilElapsedMs
