/*
 * Sets the font size preference from a popup option whose id names the constant, and reports it
 * with the guide settings unchanged.
 */
package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.settings.AppearanceSettings
import com.nordavex.nerdypopcorn.settings.FontSizePreference
import com.nordavex.nerdypopcorn.settings.TvGuideSettings

class AppearanceSettingsSchemaAppearanceSettingsSectionLambdaInlinedEnumPopupItemClosure21x3x1(
    private val onChanged: (AppearanceSettings, TvGuideSettings) -> Unit,
    private val appearance: AppearanceSettings,
    private val guide: TvGuideSettings,
) : (SettingOption) -> Unit {
    override fun invoke(option: SettingOption) {
        // An unrecognised id leaves settings as they are by returning early.
        val size = FontSizePreference.entries.firstOrNull { it.name == option.id } ?: return
        onChanged(appearance.copy(fontSize = size), guide)
    }
}
