/*
 * Binds captured a1_2 state and a LiveTvPlayerUtilityActions instance to a no-argument invoke.
 * Kind 0 calls LiveTvSelectOverlayKt.utilityActionsRow and any other kind calls
 * LiveTvSelectOverlayKt.playerActionBar, with state passed first in both.
 */
package com.nordavex.nerdypopcorn.ui.components;

import jb.a_2;

import r0.a1_2;

public final class UtilityActionLambda implements a_2 {
    // Selects which action invoke forwards to.
    public final int kind;
    public final a1_2 state;
    public final LiveTvPlayerUtilityActions actions;

    public UtilityActionLambda(LiveTvPlayerUtilityActions actions, a1_2 state, int kind) {
        this.kind = kind;
        this.state = state;
        this.actions = actions;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                return LiveTvSelectOverlayKt.utilityActionsRow(state, actions);
            }
            default: {
                return LiveTvSelectOverlayKt.playerActionBar(state, actions);
            }
        }
    }
}
