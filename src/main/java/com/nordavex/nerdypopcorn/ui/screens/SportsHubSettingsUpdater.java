/*
 * Binds a SportsHubSettings into a Function1 that takes an AppSettings and passes both to the
 * settings screen, which either applies or merges the sports hub settings.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.settings.SportsHubSettings;

import kotlin.jvm.functions.Function1;

public final class SportsHubSettingsUpdater implements Function1 {

    // Selects which settings update invoke() forwards to.
    public final int variant;

    public final SportsHubSettings sportsHubSettings;

    public SportsHubSettingsUpdater(SportsHubSettings sportsHubSettings, int variant) {
        this.variant = variant;
        this.sportsHubSettings = sportsHubSettings;
    }

    @Override
    public final Object invoke(Object p1) {
        // Variant 0 applies and any other value merges. Both receive the bound settings first and
        // the argument second.
        switch (this.variant) {
            case 0:
                return SettingsScreenKt.applySportsHubSettings(this.sportsHubSettings, (AppSettings) p1);
            default:
                return SettingsScreenKt.mergeSportsHubSettings(this.sportsHubSettings, (AppSettings) p1);
        }
    }
}
