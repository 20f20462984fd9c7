package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

import com.nordavex.nerdypopcorn.settings.SportsHubSettings;

/**
 * Zero-argument callback that drops the sports panel's unsaved draft and closes the panel.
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
        // Every kind runs the same call.
        SportsPreferencesPanelKt.discardSportsChanges(this.settings, this.onDone, this.state);
        return Unit.INSTANCE;
    }
}
