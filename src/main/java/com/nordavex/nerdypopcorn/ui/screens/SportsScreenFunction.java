/*
 * Turns one y.q_2 argument into a call that also carries ten captured values. Mode 0 builds the
 * managed-categories list content and mode 1 builds the sports list content. Each constructor sets
 * mode itself, and invoke casts the Object-typed fields back to the types that constructor stored.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.util.List;
import java.util.Set;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import y.w_2;

// Object fields hold different types depending on mode
public final class SportsScreenFunction implements Function1 {
    public final int mode;
    public final Set selected;
    public final List list;
    public final Object name;
    public final Object stateQ;
    public final Object onFifth;
    public final Object sink;
    public final Object onFirst;
    public final Object onFourth;
    public final Object stateR;
    public final Function stateT;

    /**
     * Sports constructor. name holds the String and stateQ the m1.y_2 value. onFirst, onFifth and
     * sink take the three Function1 callbacks in order, and onFourth, stateR and stateT the three
     * Function0 thunks.
     */
    public SportsScreenFunction(List list, String str, Set set, m1.y_2 target, Function1 callback, Function1 callback2, Function1 callback3, Function0 thunk, Function0 thunk2, Function0 thunk3) {
        this.mode = 1;
        this.list = list;
        this.name = str;
        this.selected = set;
        this.stateQ = target;
        this.onFirst = callback;
        this.onFifth = callback2;
        this.sink = callback3;
        this.onFourth = thunk;
        this.stateR = thunk2;
        this.stateT = thunk3;
    }

    /**
     * Managed-categories constructor. name holds the second List, onFirst the SettingsViewModel,
     * stateQ the third List, onFifth the r0.a1_2, sink the ub.y_2, onFourth the w_2, stateR the
     * ManagedCategoryScope and stateT the Function2 key function.
     */
    public SportsScreenFunction(List list, List list2, SettingsViewModel settingsViewModel, List list3, r0.a1_2 state, ub.y_2 scope, w_2 pickerState, ManagedCategoryScope managedCategoryScope, Set set, Function2 keyFunction) {
        this.mode = 0;
        this.list = list;
        this.name = list2;
        this.onFirst = settingsViewModel;
        this.stateQ = list3;
        this.onFifth = state;
        this.sink = scope;
        this.onFourth = pickerState;
        this.stateR = managedCategoryScope;
        this.selected = set;
        this.stateT = keyFunction;
    }

    @Override
    public final Object invoke(Object obj) {
        // Only modes 0 and 1 are ever set, so the default branch is the sports path. In both
        // branches obj is cast to y.q_2, so an argument of another type throws ClassCastException.
        switch (this.mode) {
            case 0:
                return SettingsPlaylistDialogsKt.managedCategoriesListContent(this.list, (List) this.name, (SettingsViewModel) this.onFirst, (List) this.stateQ, (r0.a1_2) this.onFifth, (ub.y_2) this.sink, (w_2) this.onFourth, (ManagedCategoryScope) this.stateR, this.selected, (Function2) this.stateT, (y.q_2) obj);
            default:
                return SportsScreenKt.sportsListContent(this.list, (String) this.name, this.selected, (m1.y_2) this.stateQ, (Function1) this.onFirst, (Function1) this.onFifth, (Function1) this.sink, (Function0) this.onFourth, (Function0) this.stateR, (Function0) this.stateT, (y.q_2) obj);
        }
    }
}
