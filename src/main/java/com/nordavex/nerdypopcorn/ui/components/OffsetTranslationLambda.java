/*
 * Turns a one-argument invoke into an offset call that pairs the captured p2_2 state with the a0_2
 * argument. Kind 0 calls NerdyTvComponentsKt.applyComponentOffset and any other kind calls
 * GuidePushDrawerLayoutKt.applyOffsetTranslation.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.ui.screens.guide.GuidePushDrawerLayoutKt;

import jb.c_2;

import o1.a0_2;

import r0.p2_2;

public final class OffsetTranslationLambda implements c_2 {
    // Selects which offset function invoke forwards to.
    public final int kind;
    public final p2_2 state;

    public OffsetTranslationLambda(p2_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    /**
     * The argument must be an a0_2 or null, or the cast throws ClassCastException before either
     * function runs.
     */
    @Override
    public final Object invoke(Object density) {
        switch (kind) {
            case 0: {
                a0_2 density2 = (a0_2) density;
                return NerdyTvComponentsKt.applyComponentOffset(state, density2);
            }
            default: {
                a0_2 density3 = (a0_2) density;
                return GuidePushDrawerLayoutKt.applyOffsetTranslation(state, density3);
            }
        }
    }
}
