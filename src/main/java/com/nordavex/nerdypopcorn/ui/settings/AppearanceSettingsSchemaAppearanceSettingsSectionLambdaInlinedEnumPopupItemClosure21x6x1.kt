/*
 * Writes a transparency level chosen in a popup into the info panel transparency, leaving the
 * other transparency fields and the guide settings untouched.
 */
package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.settings.AppearanceSettings
import com.nordavex.nerdypopcorn.settings.TransparencyLevel
import com.nordavex.nerdypopcorn.settings.TvGuideSettings

class AppearanceSettingsSchemaAppearanceSettingsSectionLambdaInlinedEnumPopupItemClosure21x6x1(
    private val onChanged: (AppearanceSettings, TvGuideSettings) -> Unit,
    private val appearance: AppearanceSettings,
    private val guide: TvGuideSettings,
) : (SettingOption) -> Unit {
    override fun invoke(option: SettingOption) {
        // No constant with that name means an early return.
        val level = TransparencyLevel.entries.firstOrNull { it.name == option.id } ?: return
        onChanged(appearance.copy(infoPanelTransparency = level), guide)
    }
}
