package com.nordavex.nerdypopcorn.ui.settings;

import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

import java.util.Map;

/**
 * Zero-argument callback that changes the sports selection map and its state holder.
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
        return switch (this.kind) {
            case 0 -> SportsPreferencesPanelKt.selectAllSports(this.selection, this.state);
            case 1 -> SportsPreferencesPanelKt.clearSportsSelection(this.selection, this.state);
            // Kind 2 and any unlisted kind restore the selection.
            default -> SportsPreferencesPanelKt.restoreSportsSelection(this.selection, this.state);
        };
    }
}
