package com.nordavex.nerdypopcorn.ui.settings;

import java.util.Map;

/**
 * Zero-argument callback that changes the sports selection map and its state holder.
 */
public final class SportsPreferencesMapThunk implements jb.a_2 {
    public final Map selection;
    public final r0.a1_2 state;
    // Selects which call invoke() makes.
    public final int kind;

    public SportsPreferencesMapThunk(Map map, r0.a1_2 state, int i) {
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
