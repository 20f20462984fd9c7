/*
 * Defers one read of the captured sports hub settings until invoke() runs. Kind 0 returns the
 * hidden-from-search label and any other kind returns the isSearchHiddenLive result.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function0;

import com.nordavex.nerdypopcorn.settings.SportsHubSettings;

public final class SportsHubThunk implements Function0 {
    public final SportsHubSettings settings;
    // Selects which call invoke() makes.
    public final int kind;

    public SportsHubThunk(SportsHubSettings sportsHubSettings, int i) {
        this.kind = i;
        this.settings = sportsHubSettings;
    }

    @Override
    public final Object invoke() {
        return switch (this.kind) {
            case 0 -> SportsHubSettingsSchemaKt.searchHiddenLabel(this.settings);
            default -> SportsHubSettingsSchemaKt.isSearchHiddenLive(this.settings);
        };
    }
}
