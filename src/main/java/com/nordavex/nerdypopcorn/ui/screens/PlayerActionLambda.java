/*
 * Builds a no-argument Kotlin function from one Function0, a PlayerViewModel and two a1_2 values.
 * On invoke() it hands all four, unchanged and in the same order, to one of three PlayerScreenKt
 * actions picked by selector, and returns that action's result.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.player.PlayerViewModel;

import kotlin.jvm.functions.Function0;

import r0.a1_2;

public final class PlayerActionLambda implements Function0 {
    // Chooses which lambda body invoke() runs.
    public final int selector;
    public final Function0 action;
    public final PlayerViewModel playerViewModel;
    public final a1_2 stateP;
    public final a1_2 stateQ;

    public PlayerActionLambda(Function0 action, PlayerViewModel playerViewModel, a1_2 stateP, a1_2 stateQ, int selector) {
        this.selector = selector;
        this.action = action;
        this.playerViewModel = playerViewModel;
        this.stateP = stateP;
        this.stateQ = stateQ;
    }

    @Override
    public final Object invoke() {
        // Selectors 0 and 1 pick the first two actions; 2 and every other value, negative ones
        // included, run playerActionTertiary.
        switch (this.selector) {
            case 0:
                return PlayerScreenKt.playerActionPrimary(this.action, this.playerViewModel, this.stateP, this.stateQ);
            case 1:
                return PlayerScreenKt.playerActionSecondary(this.action, this.playerViewModel, this.stateP, this.stateQ);
            default:
                return PlayerScreenKt.playerActionTertiary(this.action, this.playerViewModel, this.stateP, this.stateQ);
        }
    }
}
