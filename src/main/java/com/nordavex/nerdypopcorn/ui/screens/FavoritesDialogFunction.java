/*
 * Holds eleven captured values for a favorites section and, when invoked with a b_2, a Composer
 * and an Integer, forwards them together with those arguments to one of two FavoritesScreenKt
 * content functions. The constructor's parameter order differs from the call order, so the fields
 * are the link between the two. Each value is passed by field name, not by position.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.compose.runtime.Composer;

import com.nordavex.nerdypopcorn.data.LiveTvRepository;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import r0.p2_2;

import y.b_2;

public final class FavoritesDialogFunction implements Function3 {
    public final int mode;
    public final Map map;
    public final m1.y_2 state;
    public final p2_2 screenState;
    public final FavoritesContentRow row;
    public final String query;
    public final List items;
    public final Function0 callback;
    public final ub.y_2 scope;
    public final LiveTvRepository repository;
    public final Function1 callbackT;
    public final Map labels;

    /**
     * The last parameter i becomes mode. Every other value is stored as given, with no null
     * checks, and the list and maps are kept by reference, so they stay shared with the caller.
     */
    public FavoritesDialogFunction(List list, Map map, m1.y_2 target, Function0 thunk, ub.y_2 scope, LiveTvRepository liveTvRepository, Function1 oneArgCallback, String str, Map map2, p2_2 screenState, FavoritesContentRow row, int i) {
        this.mode = i;
        this.items = list;
        this.map = map;
        this.state = target;
        this.callback = thunk;
        this.scope = scope;
        this.repository = liveTvRepository;
        this.callbackT = oneArgCallback;
        this.query = str;
        this.labels = map2;
        this.screenState = screenState;
        this.row = row;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Mode 0 renders favoritesSectionContent and any other mode renders
        // favoritesSectionSecondaryContent; both get identical arguments. The third argument is
        // unboxed with intValue, so a null there throws NullPointerException and a non-Integer
        // throws ClassCastException.
        switch (this.mode) {
            case 0:
                int intValue = ((Integer) obj3).intValue();
                return FavoritesScreenKt.favoritesSectionContent(this.items, this.map, this.state, this.callback, this.scope, this.repository, this.callbackT, this.query, this.labels, this.screenState, this.row, (b_2) obj, (Composer) obj2, intValue);
            default:
                int intValue2 = ((Integer) obj3).intValue();
                return FavoritesScreenKt.favoritesSectionSecondaryContent(this.items, this.map, this.state, this.callback, this.scope, this.repository, this.callbackT, this.query, this.labels, this.screenState, this.row, (b_2) obj, (Composer) obj2, intValue2);
        }
    }
}
