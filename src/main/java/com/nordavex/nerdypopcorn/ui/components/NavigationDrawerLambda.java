/*
 * Holds a callback, a label and two a1_2 values, and on each one-argument invoke hands them to
 * NerdyNavigationDrawerKt.onItemFocusChanged together with the incoming value cast to c0_2.
 */
package com.nordavex.nerdypopcorn.ui.components;

import jb.c_2;

import m1.c0_2;

import r0.a1_2;

public final class NavigationDrawerLambda implements c_2 {
    public final c_2 callback;
    public final String label;
    public final a1_2 firstState;
    public final a1_2 secondState;

    @Override
    public final Object invoke(Object focusState) {
        return NerdyNavigationDrawerKt.onItemFocusChanged(this.callback, this.label, this.firstState, this.secondState, (c0_2) focusState);
    }

    /**
     * The label comes before the callback here, the reverse of their order in the call.
     */
    public NavigationDrawerLambda(String label, c_2 callback, a1_2 firstState, a1_2 secondState) {
        this.callback = callback;
        this.label = label;
        this.firstState = firstState;
        this.secondState = secondState;
    }
}
