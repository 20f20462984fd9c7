/*
 * Carries seven captured values and, when invoked with a composer and an integer, forwards them to
 * one of three panel or row functions chosen by mode. The untyped slots first, second and third
 * are cast differently in each branch. Mode 0 expects two strings and a GuideStatusTone, mode 1 a
 * list, a VodSortOption and a callback, and any other mode two strings and a FocusRequester. The
 * constructor that filled the slots and the mode must therefore agree.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.util.List;

import h1.FilterCriteria;
import jb.Action;
import jb.IndexedKeyFunction;
import jb.OneArgCallback;
import m1.FocusRequester;
import r0.Composer;

public final class GuideStatusLambda implements IndexedKeyFunction {
    /**
     * Untyped slots whose meaning depends on mode; invoke casts them on each call, so a mismatched
     * value fails with ClassCastException when invoked rather than when constructed.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Action onAction;
    public final FilterCriteria spec;
    public final int topPadding;
    public final int bottomPadding;
    public final int mode;

    /**
     * Fixes mode to 0 and stores detail in second and tone in third, which is the order in which
     * case 0 reads them back for GuideStatusPanel.
     */
    public GuideStatusLambda(String message, GuideStatusTone tone, String detail, Action modifier, FilterCriteria contentPadding, int topPadding, int bottomPadding) {
        mode = 0;
        this.first = message;
        this.third = tone;
        this.second = detail;
        this.onAction = modifier;
        this.spec = contentPadding;
        this.topPadding = topPadding;
        this.bottomPadding = bottomPadding;
    }

    public GuideStatusLambda(Object first, Object second, Object third, Action onAction, FilterCriteria spec, int topPadding, int bottomPadding, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
        this.onAction = onAction;
        this.spec = spec;
        this.topPadding = topPadding;
        this.bottomPadding = bottomPadding;
    }

    @Override
    public final Object invoke(Object composer, Object bitmask) {
        int mode = this.mode;

        switch (mode) {
            case 0 -> {
                Composer currentComposer = (Composer) composer;
                // Unboxing the second argument throws NullPointerException if it is null, and a
                // first argument that is not a Composer throws ClassCastException on the line
                // before.
                int changed = (Integer) bitmask;
                return GuideScreenKt.GuideStatusPanel((String)this.first, (GuideStatusTone)this.third, (String)this.second, this.onAction, this.spec, this.topPadding, this.bottomPadding, currentComposer, changed);
            }
            case 1 -> {
                Composer currentComposer = (Composer) composer;
                int changed = (Integer) bitmask;
                return VodLibraryScreenKt.VodSortPanel((List)this.first, (VodSortOption)this.second, (OneArgCallback)this.third, this.onAction, this.spec, this.topPadding, this.bottomPadding, currentComposer, changed);
            }
            default -> {
                Composer currentComposer = (Composer) composer;
                int changed = (Integer) bitmask;
                return GuideScreenKt.GuideStatusRow((String)this.first, (String)this.second, (FocusRequester)this.third, this.onAction, this.spec, this.topPadding, this.bottomPadding, currentComposer, changed);
            }
        }
    }
}
