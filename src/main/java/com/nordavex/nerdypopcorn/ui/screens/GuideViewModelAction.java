/*
 * No-argument action that binds a GuideViewModel and a state holder and, when invoked, either
 * loads or reloads the guide state through GuideScreenKt.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import jb.a_2;
import r0.a1_2;
import r0.p2_2;

public final class GuideViewModelAction implements a_2 {
    // Selects whether the guide state is loaded or reloaded.
    public final int mode;
    public final GuideViewModel model;
    public final p2_2 state;

    /**
     * The state parameter is declared a1_2 but stored in a p2_2 field. Mode 0 loads and every
     * other value reloads.
     */
    public GuideViewModelAction(GuideViewModel model, a1_2 state, int mode) {
        this.mode = mode;
        this.model = model;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return GuideScreenKt.loadGuideState(this.model, this.state);
            default:
                return GuideScreenKt.reloadGuideState(this.model, this.state);
        }
    }
}
