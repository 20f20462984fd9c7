/*
 * Turns a one-argument UI callback into a sports hub change for one genre. It passes the captured
 * actions, settings and genre along with the value and returns Unit. Kind 0 takes a Set of chosen
 * leagues; any other kind takes a Boolean toggle for the sport.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import com.nordavex.nerdypopcorn.domain.SportsGenreOption;
import com.nordavex.nerdypopcorn.settings.SportsHubSettings;

import java.util.Set;

public final class SportsHubGenreToggleAction implements Function1 {
    public final SportsGenreOption option;
    public final SportsHubSettingsActions actions;
    public final SportsHubSettings settings;
    // Selects which call invoke() makes.
    public final int kind;

    public SportsHubGenreToggleAction(SportsHubSettingsActions sportsHubSettingsActions, SportsHubSettings sportsHubSettings, SportsGenreOption sportsGenreOption, int i) {
        this.kind = i;
        this.option = sportsGenreOption;
        this.actions = sportsHubSettingsActions;
        this.settings = sportsHubSettings;
    }

    @Override
    public final Object invoke(Object value) {
        return switch (this.kind) {
            case 0 -> {
                SportsHubSettingsSchemaKt.onLeaguesSelected(this.actions, this.settings, this.option, (Set) value);
                yield Unit.INSTANCE;
            }
            default -> {
                // Unboxing means a null value throws NullPointerException here, while kind 0's Set
                // cast lets null through to its handler.
                SportsHubSettingsSchemaKt.onSportToggled(this.actions, this.settings, this.option, ((Boolean) value).booleanValue());
                yield Unit.INSTANCE;
            }
        };
    }
}
