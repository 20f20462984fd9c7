/*
 * Applies a popup choice to the time format preference, looked up by constant name, and reports it
 * with the guide settings unchanged.
 */
package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.settings.AppearanceSettings
import com.nordavex.nerdypopcorn.settings.TimeFormatPreference
import com.nordavex.nerdypopcorn.settings.TvGuideSettings

class AppearanceSettingsSchemaAppearanceSettingsSectionInlinedEnumPopupItemClosure3x1(
    private val onChanged: (AppearanceSettings, TvGuideSettings) -> Unit,
    private val appearance: AppearanceSettings,
    private val guide: TvGuideSettings,
) : (SettingOption) -> Unit {
    override fun invoke(option: SettingOption) {
        // An unknown id ends the call early, so no change is reported.
        val format = TimeFormatPreference.entries.firstOrNull { it.name == option.id } ?: return
        onChanged(appearance.copy(timeFormat = format), guide)
    }
}
