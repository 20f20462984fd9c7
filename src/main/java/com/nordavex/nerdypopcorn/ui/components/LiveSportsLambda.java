/*
 * Adapts a one-argument call onto a captured no-argument source, selected by kind. Kind 0 passes
 * the source and the argument to a focus-change helper, and other kinds ignore the argument and
 * return the source's result cast to b_2.
 */
package com.nordavex.nerdypopcorn.ui.components;

import jb.c_2;

import m1.c0_2;

import n1.b_2;

public final class LiveSportsLambda implements c_2 {
    public final int kind;
    public final jb.a_2 source;

    public LiveSportsLambda(jb.a_2 source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            default:
                {
                    final e3.c_2 it = (e3.c_2) arg;
                    // The argument is only cast, never used; this branch throws ClassCastException
                    // if it is not an e3.c_2 or if the source's result is not a b_2.
                    final b_2 value = (b_2) this.source.invoke();
                    return value;
                }
            case 0:
                {
                    final c0_2 it = (c0_2) arg;
                    return LiveSportsSelectOverlayKt.onFocusStateChanged(this.source, it);
                }
        }
    }
}
