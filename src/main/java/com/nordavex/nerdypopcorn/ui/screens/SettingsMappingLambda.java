/*
 * Binds a SettingsViewModel into a two-argument function that saves either appearance plus TV
 * guide settings or remote control settings plus their context.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.settings.AppearanceSettings;
import com.nordavex.nerdypopcorn.settings.RemoteContext;
import com.nordavex.nerdypopcorn.settings.RemoteControlSettings;
import com.nordavex.nerdypopcorn.settings.TvGuideSettings;

import kotlin.jvm.functions.Function2;

public final class SettingsMappingLambda implements Function2 {

    // Selects which settings save invoke() forwards to.
    public final int variant;

    public final SettingsViewModel settingsViewModel;

    public SettingsMappingLambda(SettingsViewModel settingsViewModel, int variant) {
        this.variant = variant;
        this.settingsViewModel = settingsViewModel;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // A non-zero variant expects RemoteControlSettings and RemoteContext, and 0 expects
        // AppearanceSettings and TvGuideSettings. Passing the other pair throws
        // ClassCastException.
        if (this.variant != 0) {
            return SettingsScreenKt.saveRemoteControlSettings(this.settingsViewModel, (RemoteControlSettings) p1, (RemoteContext) p2);
        }
        return SettingsScreenKt.saveAppearanceSettings(this.settingsViewModel, (AppearanceSettings) p1, (TvGuideSettings) p2);
    }
}
