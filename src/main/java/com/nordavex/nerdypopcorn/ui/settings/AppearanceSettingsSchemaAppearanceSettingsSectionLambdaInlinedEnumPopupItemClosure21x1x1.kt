/*
 * Applies a chosen theme family from a popup by passing the appearance through withPresetTheme,
 * rather than copying a single field, and reports the result with the guide settings unchanged.
 */
package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.settings.AppearanceSettings
import com.nordavex.nerdypopcorn.settings.NerdyThemeFamily
import com.nordavex.nerdypopcorn.settings.TvGuideSettings
import com.nordavex.nerdypopcorn.settings.withPresetTheme

class AppearanceSettingsSchemaAppearanceSettingsSectionLambdaInlinedEnumPopupItemClosure21x1x1(
    private val onChanged: (AppearanceSettings, TvGuideSettings) -> Unit,
    private val appearance: AppearanceSettings,
    private val guide: TvGuideSettings,
) : (SettingOption) -> Unit {
    override fun invoke(option: SettingOption) {
        // An id naming no family exits early without notifying.
        val family = NerdyThemeFamily.entries.firstOrNull { it.name == option.id } ?: return
        onChanged(appearance.withPresetTheme(family), guide)
    }
}
