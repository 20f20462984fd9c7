/*
 * Holds a utility-actions object and four state holders and, when invoked with no arguments,
 * passes them in a set order to one of two LiveTvSelectOverlayKt helpers picked by kind, returning
 * that helper's result.
 */
package com.nordavex.nerdypopcorn.ui.components;

import r0.a1_2;

public final class LiveTvActionLambda implements jb.a_2 {
    public final int kind;
    public final LiveTvPlayerUtilityActions actions;
    public final a1_2 firstState;
    public final a1_2 secondState;
    public final a1_2 thirdState;
    public final a1_2 fourthState;

    public LiveTvActionLambda(
        LiveTvPlayerUtilityActions actions,
        a1_2 firstState,
        a1_2 secondState,
        a1_2 thirdState,
        a1_2 fourthState,
        int kind
    ) {
        this.kind = kind;
        this.actions = actions;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
    }

    @Override
    public final Object invoke() {
        final a1_2 thirdState;
        final a1_2 fourthState;
        // Kind 0 opens playerActionsPanel; every other kind goes to playerUtilityOverlay. Both
        // receive the states in constructor order (first, second, third, fourth), so swapping
        // constructor arguments changes which state each helper reads without any compile error.
        switch (this.kind) {
            default:
                thirdState = this.thirdState;
                fourthState = this.fourthState;
                return LiveTvSelectOverlayKt.playerUtilityOverlay(
                    this.actions,
                    this.firstState,
                    this.secondState,
                    thirdState,
                    fourthState
                );
            case 0:
                thirdState = this.thirdState;
                fourthState = this.fourthState;
                return LiveTvSelectOverlayKt.playerActionsPanel(
                    this.actions,
                    this.firstState,
                    this.secondState,
                    thirdState,
                    fourthState
                );
        }
    }
}
