/*
 * Two-argument composable holder that captures a list, its y_2 state, two a_2 actions, two c_2
 * callbacks and a count. When it is called with a composer and an Integer, it renders either the
 * favorites list or the VOD list. The mode is not a constructor argument: it is set by which
 * constructor is used. The two constructors differ only in where callbackP sits in the parameter
 * order.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.util.List;

import jb.a_2;
import jb.c_2;
import jb.e_2;
import m1.y_2;
import r0.k_2;

public final class FavoritesListRenderer implements e_2 {
    // Selects whether the favorites list or the VOD list is rendered.
    public final int mode;
    public final a_2 firstAction;
    public final List items;
    public final c_2 callbackP;
    public final a_2 secondAction;
    public final y_2 state;
    public final c_2 thirdAction;
    public final int count;

    /**
     * Sets mode 0, the favorites list; callbackP comes fifth here, after both a_2 actions.
     */
    public FavoritesListRenderer(List items, y_2 state, a_2 firstAction, a_2 secondAction, c_2 callbackP, c_2 thirdAction, int count) {
        this.mode = 0;
        this.items = items;
        this.state = state;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.callbackP = callbackP;
        this.thirdAction = thirdAction;
        this.count = count;
    }

    @Override
    public final Object invoke(Object c0, Object c1) {
        switch (this.mode) {
            case 0: {
                k_2 composer = (k_2)c0;
                // The second argument is unboxed from Integer, so a null value throws here before
                // anything is rendered.
                int changed = (Integer)c1;
                return FavoritesScreenKt.FavoritesList(this.items, this.state, this.firstAction, this.secondAction, this.callbackP, this.thirdAction, this.count, composer, changed);
            }
            default: {
                k_2 composer = (k_2)c0;
                int changed = (Integer)c1;
                return VodLibraryScreenKt.VodList(this.items, this.state, this.firstAction, this.secondAction, this.callbackP, this.thirdAction, this.count, composer, changed);
            }
        }
    }

    /**
     * Sets mode 1, the VOD list; callbackP comes third, before the two a_2 actions. Because the
     * parameter types are in a different order, Java overload resolution picks the constructor,
     * and with it the mode, from the argument types.
     */
    public FavoritesListRenderer(List items, y_2 state, c_2 callbackP, a_2 firstAction, a_2 secondAction, c_2 thirdAction, int count) {
        this.mode = 1;
        this.items = items;
        this.state = state;
        this.callbackP = callbackP;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.thirdAction = thirdAction;
        this.count = count;
    }
}
