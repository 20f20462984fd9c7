package com.nordavex.nerdypopcorn.ui.settings;

import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

import com.nordavex.nerdypopcorn.settings.SportsHubSettings;

/**
 * Zero-argument callback that closes the sports preferences panel, passing the onDone callback
 * through to the panel function.
 */
public final class SportsPreferencesPanelThunk implements Function0 {
    public final SportsHubSettings settings;
    public final Function0 onDone;
    public final MutableState state;
    // Selects which call invoke() makes.
    public final int kind;

    public SportsPreferencesPanelThunk(SportsHubSettings sportsHubSettings, Function0 onDone, MutableState state, int i) {
        this.kind = i;
        this.settings = sportsHubSettings;
        this.onDone = onDone;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        return switch (this.kind) {
            case 0 -> SportsPreferencesPanelKt.confirmSportsPreferences(this.settings, this.onDone, this.state);
            // Every kind other than 0 dismisses, so an unknown kind never confirms.
            default -> SportsPreferencesPanelKt.dismissSportsPreferences(this.settings, this.onDone, this.state);
        };
    }
}
