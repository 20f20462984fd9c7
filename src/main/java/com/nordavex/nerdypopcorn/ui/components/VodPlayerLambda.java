/*
 * Delays one of two calls until invoke gets its two arguments. Kind 0, set by the first
 * constructor, passes the captured text, source, four handlers, scale and both ints to
 * VodPlayerOverlayKt.valueAdjustRowContent and returns its result. Kind 1, set by the other
 * constructor, passes them in a different order to n_2.b and returns o_2.a in place of a call
 * result.
 */
package com.nordavex.nerdypopcorn.ui.components;

import h1.c_2;
import h1.p_2;

import f2.h_2;

import jb.a_2;

import m1.y_2;

import o1.l_2;

import q.n_2;

import r0.k_2;
import r0.r_2;

import t1.b_2;

import wa.o_2;

public final class VodPlayerLambda implements jb.e_2 {
    // Selects which content function invoke forwards to.
    public final int kind;
    public final String text;
    public final Object source;
    /**
     * handlerA to handlerD are Object because kind 0 stores a_2 and y_2 values in them and kind 1
     * stores p_2, l_2, c_2 and h_2 values; each branch decides where each one goes in its call.
     */
    public final Object handlerA;
    public final Object handlerB;
    public final float scale;
    public final Object handlerC;
    public final Object handlerD;
    public final int firstInt;
    public final int secondInt;

    public VodPlayerLambda(String text, u1.e_2 source, a_2 handlerA, y_2 handlerB, float scale, a_2 handlerC, a_2 handlerD, int firstInt, int secondInt) {
        this.kind = 0;
        this.text = text;
        this.source = source;
        this.handlerA = handlerA;
        this.handlerB = handlerB;
        this.scale = scale;
        this.handlerC = handlerC;
        this.handlerD = handlerD;
        this.firstInt = firstInt;
        this.secondInt = secondInt;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (kind) {
            case 0: {
                u1.e_2 label = (u1.e_2) source;
                a_2 selected = (a_2) handlerA;
                y_2 decreaseAction = (y_2) handlerB;
                a_2 increaseAction = (a_2) handlerC;
                a_2 closeAction = (a_2) handlerD;
                k_2 composer = (k_2) composerArg;
                int changed = (Integer) changedArg;
                return VodPlayerOverlayKt.valueAdjustRowContent(text, label, selected, decreaseAction, scale, increaseAction, closeAction, firstInt, secondInt, composer, changed);
            }
            default: {
                b_2 label = (b_2) source;
                p_2 selected = (p_2) handlerA;
                c_2 decreaseAction = (c_2) handlerC;
                h_2 increaseAction = (h_2) handlerD;
                l_2 closeAction = (l_2) handlerB;
                k_2 composer = (k_2) composerArg;
                // This branch never reads changedArg; it takes firstInt with the lowest bit set,
                // so 6 becomes 7 and 7 stays 7, passes that through r_2.O, and puts secondInt
                // after it as the last argument.
                int changed = r_2.O(firstInt | 1);
                n_2.b(label, text, selected, decreaseAction, increaseAction, scale, closeAction, composer, changed, secondInt);
                return o_2.a;
            }
        }
    }

    public VodPlayerLambda(b_2 source, String text, p_2 handlerA, c_2 handlerC, h_2 handlerD, float scale, l_2 handlerB, int firstInt, int secondInt) {
        this.kind = 1;
        this.source = source;
        this.text = text;
        this.handlerA = handlerA;
        this.handlerC = handlerC;
        this.handlerD = handlerD;
        this.scale = scale;
        this.handlerB = handlerB;
        this.firstInt = firstInt;
        this.secondInt = secondInt;
    }
}
