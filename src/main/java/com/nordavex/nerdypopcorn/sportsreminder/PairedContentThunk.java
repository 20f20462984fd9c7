package com.nordavex.nerdypopcorn.sportsreminder;

import com.nordavex.nerdypopcorn.ui.components.LiveTvSelectOverlayKt;
import com.nordavex.nerdypopcorn.ui.settings.SportsPreferencesPanelKt;

import r0.a1_2;

/**
 * Runs an action over two state holders. first and second are passed in that order, so swapping
 * them at construction changes which holder each helper reads and writes.
 */
public final class PairedContentThunk implements jb.a_2 {

    public final int kind;
    public final a1_2 first;

    public final a1_2 second;

    public PairedContentThunk(a1_2 first, a1_2 second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        // Any kind other than 0 to 4 runs discardPendingPreference.
        switch (this.kind) {
            case 0:
                return SportsReminderRuntimeKt.dismissTrigger$lambda$0(this.first, this.second);
            case 1:
                return LiveTvSelectOverlayKt.applyPendingSelection(this.first, this.second);
            case 2:
                return LiveTvSelectOverlayKt.clearPendingSelection(this.first, this.second);
            case 3:
                return LiveTvSelectOverlayKt.restorePreviousSelection(this.first, this.second);
            case 4:
                return SportsPreferencesPanelKt.applyPendingPreference(this.first, this.second);
            default:
                return SportsPreferencesPanelKt.discardPendingPreference(this.first, this.second);
        }
    }
}
