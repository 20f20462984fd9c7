/*
 * Holds three Object arguments, a modifier and two ints, and forwards them with the two invoke
 * arguments to one of three content functions. Kinds 0 and 1 read the Object fields as two Strings
 * and a List for FullScreenLiveTvInfoOverlayKt.infoTextListContent or
 * LiveTvSelectOverlayKt.selectTextListContent. Any other kind reads them as an EpgProgram, a y_2
 * and an a_2 for GuideScreenKt.programItemContent. The single constructor takes kind directly, so
 * the caller picks which set of casts applies.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.domain.EpgProgram;
import com.nordavex.nerdypopcorn.ui.screens.GuideScreenKt;

import java.util.List;

import h1.p_2;

import jb.a_2;
import jb.e_2;

import m1.y_2;

import r0.k_2;

public final class OverlayDispatchLambda implements e_2 {
    // Selects which content function invoke forwards to.
    public final int kind;
    /**
     * Typed Object because the stored class depends on kind; a value that doesn't match its
     * branch's cast fails with ClassCastException only when invoke runs, not at construction.
     */
    public final Object firstArg;
    public final Object secondArg;
    public final Object listArg;
    public final p_2 modifier;
    public final int firstInt;
    public final int secondInt;

    public OverlayDispatchLambda(Object firstArg, Object secondArg, Object listArg, p_2 modifier, int firstInt, int secondInt, int kind) {
        this.kind = kind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.listArg = listArg;
        this.modifier = modifier;
        this.firstInt = firstInt;
        this.secondInt = secondInt;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (kind) {
            case 0: {
                String first = (String) firstArg;
                String second = (String) secondArg;
                List list = (List) listArg;
                k_2 composer = (k_2) composerArg;
                int changed = (Integer) changedArg;
                return FullScreenLiveTvInfoOverlayKt.infoTextListContent(first, second, list, modifier, firstInt, secondInt, composer, changed);
            }
            case 1: {
                String first = (String) firstArg;
                String second = (String) secondArg;
                List list = (List) listArg;
                k_2 composer = (k_2) composerArg;
                int changed = (Integer) changedArg;
                return LiveTvSelectOverlayKt.selectTextListContent(first, second, list, modifier, firstInt, secondInt, composer, changed);
            }
            default: {
                EpgProgram program = (EpgProgram) firstArg;
                y_2 focusTarget = (y_2) secondArg;
                // In this branch listArg carries an a_2, not a List.
                a_2 action = (a_2) listArg;
                k_2 composer = (k_2) composerArg;
                int changed = (Integer) changedArg;
                return GuideScreenKt.programItemContent(program, focusTarget, action, modifier, firstInt, secondInt, composer, changed);
            }
        }
    }
}
