/*
 * Captures two MutableState objects and a kind. When invoked, it passes both states, in order, to
 * one of six static functions in the sports reminder runtime, the live TV select overlay or the
 * sports preferences panel.
 */
package com.nordavex.nerdypopcorn.sportsreminder;

import com.nordavex.nerdypopcorn.ui.components.LiveTvSelectOverlayKt;
import com.nordavex.nerdypopcorn.ui.settings.SportsPreferencesPanelKt;

import androidx.compose.runtime.MutableState;

public final class PairedContentThunk implements kotlin.jvm.functions.Function0 {

    public final int kind;
    public final MutableState first;

    public final MutableState second;

    public PairedContentThunk(MutableState first, MutableState second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 4 choose a named target, and every other value runs discardPendingPreference;
        // first is always the first argument.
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
