/*
 * Captures a sports event group, an item list, a callback, a coroutine scope, a repository handle,
 * focus requesters, a layout and state holders in a no-argument Action that runs one of two
 * SportsScreenKt grid entry points. A key of 0 selects sportsGridEntry and any other key selects
 * sportsGridAltEntry. Both receive all seventeen stored values in constructor order, so adding or
 * reordering a parameter means changing the constructor, the fields and both calls together.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.util.List;
import java.util.Map;

import jb.Action;
import jb.OneArgCallback;
import m1.FocusRequester;
import r0.MutableObjectState;
import ub.CoroutineScope;
import z.RepositoryHandle;

public final class SportsGridAction implements Action{
    // Selects which entry point invoke() calls
    public final int $key;
    public final SportsEventGroup group;
    public final MutableObjectState firstState;
    public final List items;
    public final OneArgCallback callback;
    public final CoroutineScope scope;
    public final MutableObjectState secondState;
    public final RepositoryHandle repositoryHandle;
    public final MutableObjectState thirdState;
    public final MutableObjectState fourthState;
    public final MutableObjectState fifthState;
    public final SportsEventGroup secondGroup;
    public final FocusRequester focusRequester;
    public final SportsEventGroup thirdGroup;
    public final FocusRequester secondFocusRequester;
    public final MutableObjectState sixthState;
    public final Map map;
    public final SportsLeagueGridLayout layout;

    /**
     * The key is stored without a range check; 0 picks the primary entry point, while 1 and 5
     * alike select sportsGridAltEntry.
     */
    public SportsGridAction(SportsEventGroup group, MutableObjectState firstState, List items,
        OneArgCallback callback, CoroutineScope scope, MutableObjectState secondState,
        RepositoryHandle repositoryHandle, MutableObjectState thirdState, MutableObjectState fourthState,
        MutableObjectState fifthState, SportsEventGroup secondGroup, FocusRequester focusRequester,
        SportsEventGroup thirdGroup, FocusRequester secondFocusRequester, MutableObjectState sixthState,
        Map map, SportsLeagueGridLayout layout, int key) {
        this.$key = key;
        this.group = group;
        this.firstState = firstState;
        this.items = items;
        this.callback = callback;
        this.scope = scope;
        this.secondState = secondState;
        this.repositoryHandle = repositoryHandle;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.secondGroup = secondGroup;
        this.focusRequester = focusRequester;
        this.thirdGroup = thirdGroup;
        this.secondFocusRequester = secondFocusRequester;
        this.sixthState = sixthState;
        this.map = map;
        this.layout = layout;
    }

    @Override
    public final Object invoke() {
        switch (this.$key) {
            case 0:
                return SportsScreenKt.sportsGridEntry(this.group, this.firstState, this.items, this.callback, this.scope,
                    this.secondState, this.repositoryHandle, this.thirdState, this.fourthState, this.fifthState,
                    this.secondGroup, this.focusRequester, this.thirdGroup, this.secondFocusRequester, this.sixthState,
                    this.map, this.layout);
            default:
                return SportsScreenKt.sportsGridAltEntry(this.group, this.firstState, this.items, this.callback, this.scope,
                    this.secondState, this.repositoryHandle, this.thirdState, this.fourthState, this.fifthState,
                    this.secondGroup, this.focusRequester, this.thirdGroup, this.secondFocusRequester, this.sixthState,
                    this.map, this.layout);
        }
    }
}
