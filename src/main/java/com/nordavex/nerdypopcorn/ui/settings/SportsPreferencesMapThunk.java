package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

import java.util.Map;

/**
 * Zero-argument callback that moves focus back to the row of the selected sport.
 */
public final class SportsPreferencesMapThunk implements Function0 {
    public final Map selection;
    public final MutableState state;
    // Selects which call invoke() makes.
    public final int kind;

    public SportsPreferencesMapThunk(Map map, MutableState state, int i) {
        this.kind = i;
        this.selection = map;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Every kind runs the same call.
        SportsPreferencesPanelKt.focusSelectedSport(this.selection, this.state);
        return Unit.INSTANCE;
    }
}
