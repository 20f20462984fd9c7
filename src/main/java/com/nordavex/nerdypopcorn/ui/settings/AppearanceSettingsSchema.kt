/*
 * Builds the Appearance settings section as three groups, Theme, Guide Display and Time, whose
 * items read and edit an AppearanceSettings and a TvGuideSettings. No item changes either object
 * in place. Each change builds a modified copy of one of them and passes both objects to
 * onChanged, with the other one unchanged. Popup specs are built only when their item is opened.
 * Enum settings share one generic popup builder, and their labels and swatches come from type
 * checks on the enum constant. Items capture the values they were built from, so the section must
 * be rebuilt after onChanged before it shows the new state.
 */
package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.settings.AppearanceGuideDensity
import com.nordavex.nerdypopcorn.settings.AppearanceSettings
import com.nordavex.nerdypopcorn.settings.ChannelSortingDefault
import com.nordavex.nerdypopcorn.settings.FontSizePreference
import com.nordavex.nerdypopcorn.settings.LiveTvStreamBadgeMode
import com.nordavex.nerdypopcorn.settings.NerdyAppearanceMode
import com.nordavex.nerdypopcorn.settings.NerdyThemeFamily
import com.nordavex.nerdypopcorn.settings.SavedColorScheme
import com.nordavex.nerdypopcorn.settings.SelectionColor
import com.nordavex.nerdypopcorn.settings.SettingsGuideDensity
import com.nordavex.nerdypopcorn.settings.ThemeAccentColor
import com.nordavex.nerdypopcorn.settings.ThemeSurfaceColor
import com.nordavex.nerdypopcorn.settings.TimeFormatPreference
import com.nordavex.nerdypopcorn.settings.TransparencyLevel
import com.nordavex.nerdypopcorn.settings.TvGuideSettings
import com.nordavex.nerdypopcorn.settings.enabledLabel
import com.nordavex.nerdypopcorn.settings.GuideChannelSortOptions
import com.nordavex.nerdypopcorn.settings.matchingSavedColorSchemeId
import com.nordavex.nerdypopcorn.settings.swatchArgb
import com.nordavex.nerdypopcorn.settings.withAppliedColorScheme
import com.nordavex.nerdypopcorn.settings.withExplicitCustomThemeFoundation
import com.nordavex.nerdypopcorn.settings.withSavedColorScheme
import com.nordavex.nerdypopcorn.settings.withoutSavedColorScheme

/**
 * Each callback in the section passes onChanged the object it changed as a copy, plus the other
 * object exactly as received here. Items hold the appearance and guide values captured at this
 * call, so a second change made from the same section starts from the old values, not the result
 * of the first change.
 */
internal fun appearanceSettingsSection(
    appearance: AppearanceSettings,
    guide: TvGuideSettings,
    onChanged: (AppearanceSettings, TvGuideSettings) -> Unit
): SettingsSection {
    // buildList is used so the saved-scheme items can be added only when they apply; the order of
    // the add calls is the order in which the items are shown.
    val themeItems = buildList {
        add(
            enumPopupItem("appearance-theme-family", "Preset theme", appearance.themeFamily) {
                onChanged(appearance.copy(themeFamily = it), guide)
            }
        )
        add(
            enumPopupItem("appearance-mode", "Appearance mode", appearance.appearanceMode) {
                onChanged(appearance.copy(appearanceMode = it), guide)
            }
        )
        // The current value reads "Edit" or "Create" through createOrEditLabel, and the editor
        // popup is only built when the item is opened.
        add(
            SettingItem(
                id = "appearance-create-custom-theme",
                label = "Create your own theme",
                subtitle = "Choose page background, panels, text, accent, and focus colors.",
                controlType = SettingControlType.Popup,
                currentValue = { appearance.createOrEditLabel() },
                onOpenPopup = {
                    appearance.customThemeEditorPopup(guide, onChanged)
                }
            )
        )
        add(
            enumPopupItem("appearance-font-size", "Font size", appearance.fontSize) {
                onChanged(appearance.copy(fontSize = it), guide)
            }
        )
        // Both saved-scheme items are left out when the list is empty, so neither an empty chooser
        // nor a "0 saved" summary can be shown.
        if (appearance.savedColorSchemes.isNotEmpty()) {
            add(
                SettingItem(
                    id = "appearance-saved-color-schemes",
                    label = "Saved color schemes",
                    subtitle = "Choose a saved color scheme.",
                    controlType = SettingControlType.Popup,
                    currentValue = { appearance.savedColorSchemesSummary() },
                    onOpenPopup = {
                        appearance.savedColorSchemesPopup(guide, onChanged)
                    }
                )
            )
            add(
                SettingItem(
                    id = "appearance-manage-saved-color-schemes",
                    label = "Manage saved color schemes",
                    subtitle = "Delete color schemes you no longer need.",
                    controlType = SettingControlType.Popup,
                    currentValue = { manageLabel() },
                    onOpenPopup = {
                        appearance.manageSavedColorSchemesPopup(guide, onChanged)
                    }
                )
            )
        }
        add(
            enumPopupItem(
                "appearance-background-transparency",
                "Page background transparency",
                appearance.backgroundTransparency
            ) {
                onChanged(appearance.copy(backgroundTransparency = it), guide)
            }
        )
        add(
            enumPopupItem(
                "appearance-panel-transparency",
                "Standard panel transparency",
                appearance.panelTransparency
            ) {
                onChanged(appearance.copy(panelTransparency = it), guide)
            }
        )
        add(
            enumPopupItem(
                "appearance-info-transparency",
                "Standard info panel transparency",
                appearance.infoPanelTransparency
            ) {
                onChanged(appearance.copy(infoPanelTransparency = it), guide)
            }
        )
    }
    val themeGroup = SettingsGroup(
        id = "appearance-theme",
        label = "Theme",
        items = themeItems
    )

    // This group edits both objects: density and stream badge mode live in AppearanceSettings,
    // while sorting, channel names and preview live in TvGuideSettings.
    val guideItems = listOf(
        enumPopupItem("appearance-guide-density", "Guide density", appearance.guideDensity) {
            onChanged(appearance.copy(guideDensity = it), guide)
        },
        SettingItem(
            id = "appearance-guide-sorting",
            label = "Channel sorting",
            controlType = SettingControlType.Popup,
            currentValue = { guide.channelSortingLabel() },
            onOpenPopup = {
                appearance.channelSortingPopup(guide, onChanged)
            }
        ),
        toggleItem(
            id = "appearance-guide-channel-names",
            title = "Channel names in Guide",
            description = "Turn off to show only channel logos in the Guide channel column.",
            checked = guide.showChannelNames,
            onToggle = { checked -> setChannelNamesVisible(onChanged, appearance, guide, checked) }
        ),
        toggleItem(
            id = "appearance-preview-focused-channel",
            title = "Preview focused channel",
            description = "Preview the focused Guide channel. Open fullscreen after 10 seconds.",
            checked = guide.previewFocusedChannel,
            onToggle = { checked -> setPreviewFocusedChannel(onChanged, appearance, guide, checked) }
        ),
        enumPopupItem("appearance-stream-details", "Live TV stream details", appearance.liveTvStreamBadgeMode) {
            onChanged(appearance.copy(liveTvStreamBadgeMode = it), guide)
        }
    )
    val guideGroup = SettingsGroup(
        id = "appearance-guide",
        label = "Guide Display",
        items = guideItems
    )

    // The fullscreen clock flag is stored in AppearanceSettings, not in the guide settings.
    val clockItems = listOf(
        toggleItem(
            id = "appearance-fullscreen-clock",
            title = "Fullscreen clock",
            checked = appearance.showFullscreenClock,
            onToggle = { checked -> setFullscreenClockVisible(onChanged, appearance, guide, checked) }
        ),
        enumPopupItem("appearance-time-format", "Time format", appearance.timeFormat) {
            onChanged(appearance.copy(timeFormat = it), guide)
        }
    )
    val clockGroup = SettingsGroup(
        id = "appearance-clock",
        label = "Time",
        items = clockItems
    )

    // The groups are listed in the order Theme, Guide Display, Time.
    return SettingsSection(
        id = "appearance",
        groups = listOf(themeGroup, guideGroup, clockGroup)
    )
}

// Popup item listing every constant of T; a picked option is mapped back to its constant by name.
private inline fun <reified T : Enum<T>> enumPopupItem(
    id: String,
    title: String,
    current: T,
    crossinline onSelected: (T) -> Unit
): SettingItem {
    // The options are built once per item and shared by the options lambda and the popup. Their
    // ids are constant names, so selectedOptionId = current.name marks the current constant; for
    // example, picking "Compact" for guide density calls
    // onSelected(AppearanceGuideDensity.Compact), and an id that matches no constant is ignored.
    val options = enumValues<T>().map { it.toSettingOption() }
    return SettingItem(
        id = id,
        label = title,
        controlType = SettingControlType.Popup,
        currentValue = { current.settingLabel() },
        options = { options },
        onOpenPopup = {
            SettingsPopupSpec.SingleChoice(
                title = title,
                selectedOptionId = current.name,
                options = options,
                onSelect = { option ->
                    enumValues<T>().firstOrNull { it.name == option.id }?.let { onSelected(it) }
                }
            )
        }
    )
}

/**
 * A missing description gives a null subtitle. Both the shown label and the switch state come from
 * the captured checked value, and onToggle gets the new state chosen by the user.
 */
private fun toggleItem(
    id: String,
    title: String,
    description: String? = null,
    checked: Boolean,
    onToggle: (Boolean) -> Unit
): SettingItem =
    SettingItem(
        id = id,
        label = title,
        subtitle = description,
        controlType = SettingControlType.Toggle,
        currentValue = { checked.enabledLabel() },
        toggleValue = { checked },
        onToggle = onToggle
    )

/**
 * The editor opens on the receiver after withExplicitCustomThemeFoundation(). On save, the edited
 * appearance and the chosen name go to saveCustomScheme, and the guide settings are passed through
 * unchanged.
 */
internal fun AppearanceSettings.customThemeEditorPopup(
    tvGuide: TvGuideSettings,
    onAppearanceChanged: (AppearanceSettings, TvGuideSettings) -> Unit
): SettingsPopupSpec.CustomThemeEditor =
    SettingsPopupSpec.CustomThemeEditor(
        initialAppearance = withExplicitCustomThemeFoundation(),
        onSave = { customAppearance, name ->
            saveCustomScheme(customAppearance, tvGuide, onAppearanceChanged, name)
        }
    )

/**
 * Only GuideChannelSortOptions are offered, and the current choice is marked by the constant's
 * name. The picked id is checked again in applyChannelSorting before anything changes.
 */
internal fun AppearanceSettings.channelSortingPopup(
    tvGuide: TvGuideSettings,
    onAppearanceChanged: (AppearanceSettings, TvGuideSettings) -> Unit
): SettingsPopupSpec.SingleChoice =
    SettingsPopupSpec.SingleChoice(
        title = "Channel sorting",
        selectedOptionId = tvGuide.channelSortingDefault.name,
        options = GuideChannelSortOptions
            .map { it.toSettingOption() }
        ,
        onSelect = { option ->
            applyChannelSorting(tvGuide, onAppearanceChanged, option.id)
        }
    )

/**
 * Each saved scheme becomes one action keyed by its id, and selecting an action calls
 * deleteSavedColorScheme at once, with no confirmation step in this code. The section only offers
 * this popup when the list is not empty.
 */
internal fun AppearanceSettings.manageSavedColorSchemesPopup(
    tvGuide: TvGuideSettings,
    onAppearanceChanged: (AppearanceSettings, TvGuideSettings) -> Unit
): SettingsPopupSpec.ActionList =
    SettingsPopupSpec.ActionList(
        title = "Manage saved color schemes",
        subtitle = "Choose a color scheme to delete.",
        actions = savedColorSchemes.map { scheme ->
            SettingAction(
                id = scheme.id,
                label = "Delete ${scheme.name}",
                subtitle = "${scheme.themeFamily.label} · ${scheme.customThemeColors.background.label} background",
                value = "Delete",
                onSelect = { deleteSavedColorScheme(scheme, tvGuide, onAppearanceChanged) }
            )
        }
    )

/**
 * The selected id comes from matchingSavedColorSchemeId(), which savedColorSchemesSummary treats
 * as nullable. Each swatch uses the scheme's background unless it is ThemeDefault, then the accent
 * unless that is ThemeDefault, then the theme family; for example, a default background with a
 * custom accent shows the accent swatch.
 */
internal fun AppearanceSettings.savedColorSchemesPopup(
    tvGuide: TvGuideSettings,
    onAppearanceChanged: (AppearanceSettings, TvGuideSettings) -> Unit
): SettingsPopupSpec.SingleChoice =
    SettingsPopupSpec.SingleChoice(
        title = "Saved color schemes",
        selectedOptionId = matchingSavedColorSchemeId(),
        options = savedColorSchemes.map { scheme ->
            SettingOption(
                id = scheme.id,
                label = scheme.name,
                subtitle = "${scheme.themeFamily.label} · ${scheme.customThemeColors.background.label} background",
                swatchArgb = scheme.customThemeColors.background
                    .takeUnless { it == ThemeSurfaceColor.ThemeDefault }
                    ?.swatchArgb
                    ?: scheme.accentColor
                        .takeUnless { it == ThemeAccentColor.ThemeDefault }
                        ?.swatchArgb
                    ?: scheme.themeFamily.swatchArgb
            )
        },
        onSelect = { option ->
            applySavedColorScheme(tvGuide, onAppearanceChanged, option.id)
        }
    )

/**
 * The scheme is stored from the edited appearance passed in, not from any receiver state, and
 * withSavedColorScheme attaches the given name to it.
 */
internal fun saveCustomScheme(
    customAppearance: AppearanceSettings,
    tvGuide: TvGuideSettings,
    onAppearanceChanged: (AppearanceSettings, TvGuideSettings) -> Unit,
    savedName: String
) {
    onAppearanceChanged(customAppearance.withSavedColorScheme(savedName), tvGuide)
}

/**
 * The id is passed on to withAppliedColorScheme as is, and the guide settings are passed through
 * unchanged.
 */
internal fun AppearanceSettings.applySavedColorScheme(
    tvGuide: TvGuideSettings,
    onAppearanceChanged: (AppearanceSettings, TvGuideSettings) -> Unit,
    selectedId: String
) {
    onAppearanceChanged(withAppliedColorScheme(selectedId), tvGuide)
}

internal fun AppearanceSettings.applyChannelSorting(
    tvGuide: TvGuideSettings,
    onAppearanceChanged: (AppearanceSettings, TvGuideSettings) -> Unit,
    selectedId: String
) {
    // Only names from GuideChannelSortOptions are accepted; an unknown id returns without calling
    // onAppearanceChanged, so the guide settings stay unchanged.
    val selection = GuideChannelSortOptions
        .firstOrNull { it.name == selectedId }
        ?: return
    // Only channelSortingDefault changes; the receiver is passed on as the appearance.
    onAppearanceChanged(this, tvGuide.copy(channelSortingDefault = selection))
}

/**
 * The scheme is removed by its id, not by its name.
 */
internal fun AppearanceSettings.deleteSavedColorScheme(
    scheme: SavedColorScheme,
    tvGuide: TvGuideSettings,
    onAppearanceChanged: (AppearanceSettings, TvGuideSettings) -> Unit
) {
    onAppearanceChanged(withoutSavedColorScheme(scheme.id), tvGuide)
}

/**
 * The result is "Edit" once any custom surface color is overridden or the accent is not
 * ThemeDefault; with all defaults it is "Create".
 */
internal fun AppearanceSettings.createOrEditLabel(): String =
    if (customThemeColors.hasOverrides || accentColor != ThemeAccentColor.ThemeDefault) "Edit" else "Create"

/**
 * The summary shows the matching scheme's name. With no match, or a matching id that is not in the
 * list, it falls back to the count; for example, three schemes and no match give "3 saved".
 */
internal fun AppearanceSettings.savedColorSchemesSummary(): String {
    val matchingId = matchingSavedColorSchemeId()
    return matchingId?.let { id -> savedColorSchemes.firstOrNull { it.id == id }?.name }
        ?: "${savedColorSchemes.size} saved"
}

/**
 * The Manage item always shows this fixed text, whatever the schemes are.
 */
internal fun manageLabel(): String =
    "Manage"

internal fun TvGuideSettings.channelSortingLabel(): String =
    channelSortingDefault.label

/**
 * The option id is the constant name, which enumPopupItem relies on to map a choice back. Theme
 * families always get a swatch, accent colors get one unless their value is 0L, selection colors
 * use the local table, and every other enum gets no swatch.
 */
private fun Enum<*>.toSettingOption(): SettingOption =
    SettingOption(
        id = name,
        label = settingLabel(),
        swatchArgb = when (this) {
            is NerdyThemeFamily -> swatchArgb
            is ThemeAccentColor -> swatchArgb.takeUnless { it == 0L }
            is SelectionColor -> selectionSwatchArgb
            else -> null
        }
    )

/**
 * The listed enums show their own label, and any other enum falls back to its constant name.
 */
internal fun Enum<*>.settingLabel(): String =
    when (this) {
        is NerdyThemeFamily -> label
        is NerdyAppearanceMode -> label
        is FontSizePreference -> label
        is TransparencyLevel -> label
        is LiveTvStreamBadgeMode -> label
        is ThemeAccentColor -> label
        is AppearanceGuideDensity -> label
        is TimeFormatPreference -> label
        is SelectionColor -> label
        is ChannelSortingDefault -> label
        else -> name
    }

/**
 * These are ARGB values written as longs. The when is exhaustive and has no else branch, so adding
 * a SelectionColor constant needs a new branch here before the code compiles.
 */
private val SelectionColor.selectionSwatchArgb: Long
    get() = when (this) {
        SelectionColor.SoftBlue -> 0xFF3EA1FF
        SelectionColor.SageGreen -> 0xFF34D399
        SelectionColor.Cream -> 0xFFFFF3D6
        SelectionColor.White -> 0xFFF8FAFC
    }

/**
 * This is a one-to-one mapping by constant with no else branch, so a new AppearanceGuideDensity
 * constant must be mapped here.
 */
internal fun AppearanceGuideDensity.toSettingsGuideDensity(): SettingsGuideDensity =
    when (this) {
        AppearanceGuideDensity.Compact -> SettingsGuideDensity.Compact
        AppearanceGuideDensity.Comfortable -> SettingsGuideDensity.Comfortable
        AppearanceGuideDensity.Spacious -> SettingsGuideDensity.Spacious
    }

/**
 * Only the guide copy changes here; the appearance is passed on as received.
 */
internal fun setChannelNamesVisible(
    onChanged: (AppearanceSettings, TvGuideSettings) -> Unit,
    appearance: AppearanceSettings,
    guide: TvGuideSettings,
    checked: Boolean,
) = onChanged(appearance, guide.copy(showChannelNames = checked))

/**
 * Only previewFocusedChannel changes in the guide copy; the appearance is passed on as received.
 */
internal fun setPreviewFocusedChannel(
    onChanged: (AppearanceSettings, TvGuideSettings) -> Unit,
    appearance: AppearanceSettings,
    guide: TvGuideSettings,
    checked: Boolean,
) = onChanged(appearance, guide.copy(previewFocusedChannel = checked))

/**
 * The flag is written to the appearance copy, and the guide is passed on as received.
 */
internal fun setFullscreenClockVisible(
    onChanged: (AppearanceSettings, TvGuideSettings) -> Unit,
    appearance: AppearanceSettings,
    guide: TvGuideSettings,
    checked: Boolean,
) = onChanged(appearance.copy(showFullscreenClock = checked), guide)
