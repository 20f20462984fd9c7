/*
 * Handles a picked popup option by setting the live TV stream badge mode named by its id, leaving
 * the guide settings unchanged.
 */
package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.settings.AppearanceSettings
import com.nordavex.nerdypopcorn.settings.LiveTvStreamBadgeMode
import com.nordavex.nerdypopcorn.settings.TvGuideSettings

class AppearanceSettingsSchemaAppearanceSettingsSectionInlinedEnumPopupItemClosure2x1(
    private val onChanged: (AppearanceSettings, TvGuideSettings) -> Unit,
    private val appearance: AppearanceSettings,
    private val guide: TvGuideSettings,
) : (SettingOption) -> Unit {
    override fun invoke(option: SettingOption) {
        // If no constant's name equals the id, the handler returns and onChanged never fires.
        val mode = LiveTvStreamBadgeMode.entries.firstOrNull { it.name == option.id } ?: return
        onChanged(appearance.copy(liveTvStreamBadgeMode = mode), guide)
    }
}
