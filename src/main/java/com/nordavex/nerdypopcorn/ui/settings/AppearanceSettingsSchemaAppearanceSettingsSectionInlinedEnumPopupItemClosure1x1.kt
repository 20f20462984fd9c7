/*
 * Handles a picked popup option by turning its id into a guide density and passing updated
 * appearance and guide settings to onChanged.
 */
package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.settings.AppearanceGuideDensity
import com.nordavex.nerdypopcorn.settings.AppearanceSettings
import com.nordavex.nerdypopcorn.settings.TvGuideSettings

class AppearanceSettingsSchemaAppearanceSettingsSectionInlinedEnumPopupItemClosure1x1(
    private val onChanged: (AppearanceSettings, TvGuideSettings) -> Unit,
    private val appearance: AppearanceSettings,
    private val guide: TvGuideSettings,
) : (SettingOption) -> Unit {
    override fun invoke(option: SettingOption) {
        // An id matching no constant name, compared case-sensitively, returns early, so onChanged
        // is not called.
        val density = AppearanceGuideDensity.entries.firstOrNull { it.name == option.id } ?: return
        // Both copies get the same density, which keeps the two settings in step.
        onChanged(
            appearance.copy(guideDensity = density),
            guide.copy(density = density.toSettingsGuideDensity()),
        )
    }
}
