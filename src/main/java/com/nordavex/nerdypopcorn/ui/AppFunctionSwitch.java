/*
 * Stores one m1.y_2 value and an int selector. invoke() hands that value to whichever of eighteen
 * static NerdyPopcornAppKt methods the selector names and returns that method's result unchanged.
 */
package com.nordavex.nerdypopcorn.ui;

import m1.y_2;

public final class AppFunctionSwitch implements jb.a_2 {

    public final y_2 state;

    public final int $switchingField;

    public AppFunctionSwitch(y_2 focusRequester, int i) {
        this.$switchingField = i;
        this.state = focusRequester;
    }

    @Override
    public Object invoke() {
        // Cases 0 through 16 each reach their own method, and every other value reaches a0,
        // including 17, negatives and anything larger. For example, a selector of 9 calls R while
        // 40 calls a0. Renumbering a case changes which method every existing caller of that
        // number reaches.
        switch ($switchingField) {
            case 0: return NerdyPopcornAppKt.c0(state);
            case 1: return NerdyPopcornAppKt.L1(state);
            case 2: return NerdyPopcornAppKt.A1(state);
            case 3: return NerdyPopcornAppKt.m1(state);
            case 4: return NerdyPopcornAppKt.y0(state);
            case 5: return NerdyPopcornAppKt.c(state);
            case 6: return NerdyPopcornAppKt.i0(state);
            case 7: return NerdyPopcornAppKt.F2(state);
            case 8: return NerdyPopcornAppKt.p1(state);
            case 9: return NerdyPopcornAppKt.R(state);
            case 10: return NerdyPopcornAppKt.v0(state);
            case 11: return NerdyPopcornAppKt.U1(state);
            case 12: return NerdyPopcornAppKt.L(state);
            case 13: return NerdyPopcornAppKt.p0(state);
            case 14: return NerdyPopcornAppKt.j2(state);
            case 15: return NerdyPopcornAppKt.K2(state);
            case 16: return NerdyPopcornAppKt.t2(state);
            default: return NerdyPopcornAppKt.a0(state);
        }
    }

}
