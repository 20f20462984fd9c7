/*
 * Captures the favorites screen's list, m1.y_2, callbacks, title, ub.y_2 value, repository and
 * row, and replays them into FavoritesScreenKt through a three-argument invoke. Branch 0 forwards
 * to O0 and every other branch value forwards to h0. Both calls receive the same stored arguments,
 * followed by the y.b_2 scope, the r0.k_2 and the unboxed Integer.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.FavoritesRepository;

import java.util.List;

import y.b_2;

public final class FavoritesContentLambda implements jb.f_2 {
    // Selects which screen function this lambda forwards to.
    public final int branch;
    public final List items;
    public final m1.y_2 stateHolder;
    public final jb.a_2 onSelect;
    public final jb.c_2 onToggle;
    public final String title;
    public final ub.y_2 settings;
    public final FavoritesRepository repository;
    public final FavoritesContentRow row;
    public FavoritesContentLambda(List list, m1.y_2 focusRequester, jb.a_2 action, jb.c_2 oneArgCallback, String str, ub.y_2 coroutineScope, FavoritesRepository favoritesRepository, FavoritesContentRow favoritesContentRow, int i) {
        this.branch = i;
        this.items = list;
        this.stateHolder = focusRequester;
        this.onSelect = action;
        this.onToggle = oneArgCallback;
        this.title = str;
        // Holds the ub.y_2 value given as the sixth constructor argument.
        this.settings = coroutineScope;
        this.repository = favoritesRepository;
        this.row = favoritesContentRow;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
            // Both branches pass identical arguments, so the branch only decides which function
            // receives them. The third argument is unboxed and must be a non-null Integer.
            switch (this.branch) {
                case 0:
                    b_2 composeScope = (b_2) obj;
                    r0.k_2 composer = (r0.k_2) obj2;
                    int changed = ((Integer) obj3).intValue();
                    return FavoritesScreenKt.O0(this.items, this.stateHolder, this.onSelect, this.onToggle, this.title, this.settings, this.repository, this.row, composeScope, composer, changed);
                default:
                    b_2 composeScope2 = (b_2) obj;
                    r0.k_2 composer2 = (r0.k_2) obj2;
                    int changed2 = ((Integer) obj3).intValue();
                    return FavoritesScreenKt.h0(this.items, this.stateHolder, this.onSelect, this.onToggle, this.title, this.settings, this.repository, this.row, composeScope2, composer2, changed2);
            }
        }
}
