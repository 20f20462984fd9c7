/*
 * Holds three r0.a1_2 values and, when invoked with no arguments, passes them in their stored
 * order to a search or a sports screen function chosen by the selector, returning that function's
 * result.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class ScreenActionCallback implements jb.a_2 {

    // 0 dispatches to the search screen, anything else to the sports screen.
    public final int selector;

    public final r0.a1_2 first;

    public final r0.a1_2 second;

    public final r0.a1_2 third;

    public ScreenActionCallback(r0.a1_2 mutableObjectState, r0.a1_2 mutableObjectState2, r0.a1_2 mutableObjectState3, int selector) {
        this.selector = selector;
        this.first = mutableObjectState;
        this.second = mutableObjectState2;
        this.third = mutableObjectState3;
    }

    /**
     * Both branches pass first, second and third in that order, so the constructor's argument
     * order fixes which holder each function sees in each position.
     */
    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                r0.a1_2 mutableObjectState = this.second;
                return SearchScreenKt.M(this.first, mutableObjectState, this.third);
            default:
                r0.a1_2 mutableObjectState2 = this.second;
                return SportsScreenKt.c0(this.first, mutableObjectState2, this.third);
        }
    }
}
