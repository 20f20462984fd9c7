/*
 * No-argument action for the sports league grid. It captures a layout, a group, an index, the item
 * list, a scope, a callback, an options map and several a1_2 state holders, and returns the
 * boolean from one of two SportsScreenKt functions. The constructor used fixes which function
 * runs, and the groupArg field holds a different type in each mode. Each constructor takes its
 * values in exactly the argument order of the function its mode calls.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.util.List;
import java.util.Map;

import jb.a_2;
import jb.c_2;
import r0.a1_2;
import z.v_2;

public final class SportsGridAction2 implements a_2 {
    // Selects which sports screen call invoke() forwards to.
    public final int mode;
    /**
     * An a1_2 in mode 0 and a SportsEventGroup in mode 1, typed Object so both constructors can
     * share it.
     */
    public final Object groupArg;
    public final SportsLeagueGridLayout layout;
    public final SportsEventGroup group;
    public final int index;
    public final List items;
    public final m1.y_2 state;
    public final ub.y_2 scope;
    public final a1_2 pageState;
    public final c_2 callback;
    public final Map options;
    public final a1_2 gridState;
    public final a1_2 tileState;
    public final v_2 signal;
    public final a1_2 focusState;
    public final a1_2 selectionState;

    /**
     * Mode 1 constructor; groupArg is a second SportsEventGroup alongside group, and it is the
     * fifth parameter.
     */
    public SportsGridAction2(SportsLeagueGridLayout layout, SportsEventGroup group, int index, List items, SportsEventGroup groupArg, m1.y_2 state, Map options, c_2 callback, ub.y_2 scope, a1_2 pageState, a1_2 gridState, v_2 signal, a1_2 tileState, a1_2 focusState, a1_2 selectionState) {
        this.mode = 1;
        this.layout = layout;
        this.group = group;
        this.index = index;
        this.items = items;
        this.groupArg = groupArg;
        this.state = state;
        this.options = options;
        this.callback = callback;
        this.scope = scope;
        this.pageState = pageState;
        this.gridState = gridState;
        this.signal = signal;
        this.tileState = tileState;
        this.focusState = focusState;
        this.selectionState = selectionState;
    }

    @Override
    public final Object invoke() {
        boolean selected;
        switch (this.mode) {
            case 0: {
                a1_2 groupArg = (a1_2)this.groupArg;
                // In mode 0 groupArg is passed last, after selectionState.
                selected = SportsScreenKt.resolveGridSelection(this.layout, this.group, this.index, this.items, this.state, this.scope, this.pageState, this.callback, this.options, this.gridState, this.tileState, this.signal, this.focusState, this.selectionState, groupArg);
                break;
            }
            default: {
                SportsEventGroup groupArg = (SportsEventGroup) this.groupArg;
                a1_2 focusState = this.focusState;
                a1_2 selectionState = this.selectionState;
                // In mode 1 groupArg is passed fifth, right after items.
                selected = SportsScreenKt.isGroupSelected(this.layout, this.group, this.index, this.items, groupArg, this.state, this.options, this.callback, this.scope, this.pageState, this.gridState, this.signal, this.tileState, focusState, selectionState);
                break;
            }
        }
        // Since invoke returns Object, the boolean is boxed to Boolean here.
        return selected;
    }

    /**
     * Mode 0 constructor; groupArg here is an a1_2 state holder and is the last parameter.
     */
    public SportsGridAction2(SportsLeagueGridLayout layout, SportsEventGroup group, int index, List items, m1.y_2 state, ub.y_2 scope, a1_2 pageState, c_2 callback, Map options, a1_2 gridState, a1_2 tileState, v_2 signal, a1_2 focusState, a1_2 selectionState, a1_2 groupArg) {
        this.mode = 0;
        this.layout = layout;
        this.group = group;
        this.index = index;
        this.items = items;
        this.state = state;
        this.scope = scope;
        this.pageState = pageState;
        this.callback = callback;
        this.options = options;
        this.gridState = gridState;
        this.tileState = tileState;
        this.signal = signal;
        this.focusState = focusState;
        this.selectionState = selectionState;
        this.groupArg = groupArg;
    }
}
