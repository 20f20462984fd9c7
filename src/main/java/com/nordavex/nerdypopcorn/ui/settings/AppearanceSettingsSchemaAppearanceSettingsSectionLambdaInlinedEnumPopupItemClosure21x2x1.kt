/*
 * Maps a popup option's id to an appearance mode and reports the updated appearance, with the
 * guide settings passed through as they are.
 */
package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.settings.AppearanceSettings
import com.nordavex.nerdypopcorn.settings.NerdyAppearanceMode
import com.nordavex.nerdypopcorn.settings.TvGuideSettings

class AppearanceSettingsSchemaAppearanceSettingsSectionLambdaInlinedEnumPopupItemClosure21x2x1(
    private val onChanged: (AppearanceSettings, TvGuideSettings) -> Unit,
    private val appearance: AppearanceSettings,
    private val guide: TvGuideSettings,
) : (SettingOption) -> Unit {
    override fun invoke(option: SettingOption) {
        // An exact name match is required; otherwise nothing is reported.
        val mode = NerdyAppearanceMode.entries.firstOrNull { it.name == option.id } ?: return
        onChanged(appearance.copy(appearanceMode = mode), guide)
    }
}
