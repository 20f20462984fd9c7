/*
 * Writes a transparency level picked in a popup into the background transparency only; the guide
 * settings pass through unchanged.
 */
package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.settings.AppearanceSettings
import com.nordavex.nerdypopcorn.settings.TransparencyLevel
import com.nordavex.nerdypopcorn.settings.TvGuideSettings

class AppearanceSettingsSchemaAppearanceSettingsSectionLambdaInlinedEnumPopupItemClosure21x4x1(
    private val onChanged: (AppearanceSettings, TvGuideSettings) -> Unit,
    private val appearance: AppearanceSettings,
    private val guide: TvGuideSettings,
) : (SettingOption) -> Unit {
    override fun invoke(option: SettingOption) {
        // An id that names no level returns early without calling onChanged.
        val level = TransparencyLevel.entries.firstOrNull { it.name == option.id } ?: return
        onChanged(appearance.copy(backgroundTransparency = level), guide)
    }
}
