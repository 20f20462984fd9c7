/*
 * Describes, as plain data, each kind of settings popup the UI can show. Every variant carries a
 * title, an optional subtitle, the values to display and callbacks that receive the user's result.
 * Nothing here renders or validates; whoever consumes a spec reads its fields and calls its
 * callbacks. Because the variants are data classes holding lambdas, equality compares those
 * lambdas by reference, so two specs built with fresh lambdas never compare equal.
 */
package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.settings.AppearanceSettings
import com.nordavex.nerdypopcorn.settings.MenuAction
import com.nordavex.nerdypopcorn.settings.MenuButtonLayout
import com.nordavex.nerdypopcorn.settings.RemoteAction
import com.nordavex.nerdypopcorn.settings.RemoteContext
import com.nordavex.nerdypopcorn.settings.RemoteControlSettings
import com.nordavex.nerdypopcorn.settings.RemotePressType

/**
 * Sealed, so a `when` over it can be exhaustive, and adding a variant forces each such `when` to
 * handle it.
 */
sealed interface SettingsPopupSpec {
    val title: String
    val subtitle: String?

    data class ActionList(
        override val title: String,
        override val subtitle: String? = null,
        val actions: List<SettingAction>
    ) : SettingsPopupSpec

    /**
     * A null selectedOptionId means no option is marked; onSelect receives the whole
     * SettingOption, not just its id.
     */
    data class SingleChoice(
        override val title: String,
        override val subtitle: String? = null,
        val selectedOptionId: String?,
        val options: List<SettingOption>,
        val onSelect: (SettingOption) -> Unit
    ) : SettingsPopupSpec

    /**
     * Unlike SingleChoice, the result comes back only through onConfirm, as a set of option ids.
     */
    data class MultiChoice(
        override val title: String,
        override val subtitle: String? = null,
        val selectedOptionIds: Set<String>,
        val options: List<SettingOption>,
        val selectionMode: MultiChoiceSelectionMode = MultiChoiceSelectionMode.IncludedOptions,
        val confirmLabel: String = "Save",
        val onConfirm: (Set<String>) -> Unit
    ) : SettingsPopupSpec

    data class Confirm(
        override val title: String,
        override val subtitle: String? = null,
        val confirmLabel: String = "Confirm",
        val onConfirm: () -> Unit
    ) : SettingsPopupSpec

    /**
     * Neither request flag has a default, so every builder must decide which entries are asked
     * for; onConfirm hands a nullable String back to its caller.
     */
    data class PinEntry(
        override val title: String,
        override val subtitle: String? = null,
        val requestCurrentPin: Boolean,
        val requestNewPin: Boolean,
        val onConfirm: (String?, String?, String?) -> String?
    ) : SettingsPopupSpec

    data class ShortText(
        override val title: String,
        override val subtitle: String? = null,
        val initialValue: String,
        val placeholder: String? = null,
        val isPassword: Boolean = false,
        val maximumLength: Int,
        val validate: (String) -> String? = SettingsPopupSpecShortTextClosure,
        val onConfirm: (String) -> Unit
    ) : SettingsPopupSpec

    /**
     * Bounds and step are not checked here, and nothing forces initialValue into
     * minimumValue..maximumValue.
     */
    data class NumberStepper(
        override val title: String,
        override val subtitle: String? = null,
        val initialValue: Int,
        val minimumValue: Int,
        val maximumValue: Int,
        val step: Int = 1,
        val valueLabel: (Int) -> String = SettingsPopupSpecNumberStepperClosure,
        val onConfirm: (Int) -> Unit
    ) : SettingsPopupSpec

    /**
     * This is the only variant whose title and subtitle have defaults, so it can be built from
     * initialAppearance and onSave alone.
     */
    data class CustomThemeEditor(
        override val title: String = "Create your own theme",
        override val subtitle: String? = "Choose the app colors, preview them, then save your theme.",
        val initialAppearance: AppearanceSettings,
        val onSave: (AppearanceSettings, String) -> Unit
    ) : SettingsPopupSpec

    /**
     * Each callback returns a new RemoteControlSettings instead of changing settings in place;
     * context may be null even though every callback needs a non-null RemoteContext.
     */
    data class RemoteCustomizer(
        override val title: String,
        override val subtitle: String? = "Choose what this remote button should do.",
        val context: RemoteContext? = null,
        val settings: RemoteControlSettings,
        val onAssign: (RemoteControlSettings, RemoteContext, RemoteAction, Int, RemotePressType) -> RemoteControlSettings,
        val onClear: (RemoteControlSettings, RemoteContext, Int, RemotePressType) -> RemoteControlSettings,
        val onResetArea: (RemoteControlSettings, RemoteContext) -> RemoteControlSettings
    ) : SettingsPopupSpec

    /**
     * Only onSelect takes an argument; the toggle and move callbacks name no button, so
     * selectedAction is the only selection this spec holds.
     */
    data class MenuButtonReorder(
        override val title: String,
        override val subtitle: String? = null,
        val buttons: List<MenuButtonLayout>,
        val selectedAction: MenuAction?,
        val onSelect: (MenuAction) -> Unit,
        val onToggleVisibility: () -> Unit,
        val onMoveUp: () -> Unit,
        val onMoveDown: () -> Unit
    ) : SettingsPopupSpec
}
