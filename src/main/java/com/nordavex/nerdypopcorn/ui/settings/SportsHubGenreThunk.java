/*
 * Defers one read about a single sport genre, combining the captured sports hub settings with the
 * captured genre option on each invoke(). Kind 0 gives the enabled label, kind 1 the enabled
 * check, and any other kind the league selection summary.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function0;

import com.nordavex.nerdypopcorn.domain.SportsGenreOption;
import com.nordavex.nerdypopcorn.settings.SportsHubSettings;

public final class SportsHubGenreThunk implements Function0 {
    public final SportsGenreOption option;
    public final SportsHubSettings settings;
    // Selects which call invoke() makes.
    public final int kind;

    /**
     * Each call receives settings first, then option, matching this parameter order rather than
     * the order the fields are assigned.
     */
    public SportsHubGenreThunk(SportsHubSettings sportsHubSettings, SportsGenreOption sportsGenreOption, int i) {
        this.kind = i;
        this.option = sportsGenreOption;
        this.settings = sportsHubSettings;
    }

    @Override
    public final Object invoke() {
        return switch (this.kind) {
            case 0 -> SportsHubSettingsSchemaKt.sportEnabledLabel(this.settings, this.option);
            case 1 -> SportsHubSettingsSchemaKt.isSportEnabled(this.settings, this.option);
            default -> SportsHubSettingsSchemaKt.leagueSelectionSummary(this.settings, this.option);
        };
    }
}
