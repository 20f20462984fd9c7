/*
 * Function1 adapter that binds a GuideUiState and, for the argument it is given, answers one of
 * four guide queries picked by mode.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.EpgProgram;

import kotlin.jvm.functions.Function1;

public final class GuideUiStateMapper implements Function1 {
    public final GuideUiState state;
    // Selects which guide state query invoke() runs.
    public final int mode;

    public GuideUiStateMapper(int mode, GuideUiState state) {
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        // Modes 0 and 1 and any value above 2 cast the argument to String, while mode 2 casts it
        // to EpgProgram, so callers must pass the type that matches the mode or the cast fails.
        switch (this.mode) {
            case 0:
                return GuideUiStateKt.isSelectedCategory(this.state, (String)obj);
            case 1:
                return GuideUiStateKt.programsForChannelFlow(this.state, (String)obj);
            case 2:
                return GuideUiStateKt.isProgramInGuideWindow(this.state, (EpgProgram)obj);
            default:
                return GuideViewModelKt.channelSelectionFor(this.state, (String)obj);
        }
    }
}
