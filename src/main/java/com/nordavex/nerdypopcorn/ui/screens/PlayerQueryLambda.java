/*
 * Holds the player screen's view model, scope, flags and many state handles so that a one-argument
 * callback receiving a string can call the player screen's query handler with all of them. There
 * is no selector, so every call takes the same path.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.player.PlayerViewModel;

public final class PlayerQueryLambda implements jb.c_2 {
    public final boolean showLogo;
    public final boolean showBorder;
    public final r0.a1_2 stateA;
    public final r0.a1_2 stateB;
    public final n4.d1_2 holder;
    public final Object key;
    public final PlayerViewModel viewModel;
    public final ub.y_2 scope;
    public final r0.a1_2 stateC;
    public final r0.a1_2 stateD;
    public final r0.a1_2 stateE;
    public final r0.a1_2 stateF;
    public final r0.a1_2 pendingState;
    public final r0.y0_2 trackState;
    public final r0.z0_2 scrollState;
    public final r0.y0_2 volumeState;

    /**
     * The constructor order differs from the handler's. The flags come last here but first in the
     * call, and trackState and volumeState come early here but are passed after stateF as
     * trackState, pendingState, scrollState, volumeState.
     */
    public PlayerQueryLambda(PlayerViewModel viewModel, Object key, n4.d1_2 holder, r0.y0_2 trackState, r0.y0_2 volumeState, r0.z0_2 scrollState, r0.a1_2 stateA, r0.a1_2 stateB, r0.a1_2 stateC, r0.a1_2 stateD, r0.a1_2 stateE, r0.a1_2 stateF, r0.a1_2 pendingState, ub.y_2 scope, boolean showLogo, boolean showBorder) {
        this.showLogo = showLogo;
        this.showBorder = showBorder;
        this.stateA = stateA;
        this.stateB = stateB;
        this.holder = holder;
        this.key = key;
        this.viewModel = viewModel;
        this.scope = scope;
        this.stateC = stateC;
        this.stateD = stateD;
        this.stateE = stateE;
        this.stateF = stateF;
        this.trackState = trackState;
        this.pendingState = pendingState;
        this.scrollState = scrollState;
        this.volumeState = volumeState;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast to String before the call, so a non-string value throws
        // ClassCastException.
        return PlayerScreenKt.onPlayerQuery(this.showLogo, this.showBorder, this.stateA, this.stateB, this.holder, this.key, this.viewModel, this.scope, this.stateC, this.stateD, this.stateE, this.stateF, this.trackState, this.pendingState, this.scrollState, this.volumeState, (String) obj);
    }
}
