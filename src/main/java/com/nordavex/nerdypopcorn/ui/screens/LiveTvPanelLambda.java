/*
 * Packs the arguments for three content functions into one set of eleven shared data fields and
 * calls the chosen function through a one-argument invoke. Each constructor fixes its own branch.
 * The List and m1.y_2 form sets 0 and targets LiveTvScreenKt.e. The form that starts with a jb.c_2
 * sets 1 and targets SearchScreenKt.z0. The SportsEventGroup form sets 2 and reaches
 * SportsScreenKt.o through the default case. Most fields are typed Object, so a field's content
 * depends on the constructor that ran, and invoke casts each one back to match.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.settings.LiveTvSourceOrganization;
import com.nordavex.nerdypopcorn.settings.ParentalControlSettings;

import java.util.List;
import java.util.Map;

import r0.p2_2;

import y.w_2;

public final class LiveTvPanelLambda implements jb.c_2 {
    // Selects which screen function this lambda forwards to.
    public final int branch;
    /**
     * What each field holds depends on the branch. owner is the m1.y_2 in branch 0, the fifth
     * r0.a1_2 in branch 1 and the SportsEventGroup in branch 2. viewModel is the LiveTvViewModel,
     * the sixth holder or the Map. items is the List, the jb.c_2 or the List.
     */
    public final Object owner;
    public final Object viewModel;
    public final Object items;
    public final r0.a1_2 stateFirst;
    public final jb.a_2 onAction;
    public final r0.a1_2 stateSecond;
    public final r0.a1_2 stateThird;
    /**
     * onSelect is the last r0.a1_2 in branch 0, the fourth holder in branch 1 and the jb.c_2 in
     * branch 2. group, callbacks and settings carry the first r0.a1_2, the ParentalControlSettings
     * and the LiveTvSourceOrganization in branch 0, the seventh to ninth holders in branch 1, and
     * the ub.y_2, the y.w_2 and the r0.z0_2 in branch 2.
     */
    public final Object onSelect;
    public final Object group;
    public final Object callbacks;
    public final Object settings;
    /**
     * The first r0.a1_2 is stored in group, and branch 0 of invoke casts it to r0.p2_2. The object
     * passed as mutableObjectState must therefore also be an r0.p2_2, or invoke throws a
     * ClassCastException.
     */
    public LiveTvPanelLambda(List list, m1.y_2 focusRequester, jb.a_2 action, LiveTvViewModel liveTvViewModel, r0.a1_2 mutableObjectState, ParentalControlSettings parentalControlSettings, LiveTvSourceOrganization liveTvSourceOrganization, r0.a1_2 mutableObjectState2, r0.a1_2 mutableObjectState3, r0.a1_2 mutableObjectState4, r0.a1_2 mutableObjectState5) {
        this.branch = 0;
        this.items = list;
        this.owner = focusRequester;
        this.onAction = action;
        this.viewModel = liveTvViewModel;
        this.group = mutableObjectState;
        this.callbacks = parentalControlSettings;
        this.settings = liveTvSourceOrganization;
        this.stateFirst = mutableObjectState2;
        this.stateSecond = mutableObjectState3;
        this.stateThird = mutableObjectState4;
        this.onSelect = mutableObjectState5;
    }

    /**
     * Although this is the second constructor, it sets branch 2, and the default case of invoke
     * handles it. Any branch value besides 0 and 1 would also be read as this sports form.
     */
    public LiveTvPanelLambda(SportsEventGroup sportsEventGroup, Map map, List list, r0.a1_2 mutableObjectState, jb.a_2 action, r0.a1_2 mutableObjectState2, r0.a1_2 mutableObjectState3, ub.y_2 coroutineScope, w_2 sortRule, r0.z0_2 booleanStateRef, jb.c_2 oneArgCallback) {
        this.branch = 2;
        this.owner = sportsEventGroup;
        this.viewModel = map;
        this.items = list;
        this.stateFirst = mutableObjectState;
        this.onAction = action;
        this.stateSecond = mutableObjectState2;
        this.stateThird = mutableObjectState3;
        this.group = coroutineScope;
        this.callbacks = sortRule;
        this.settings = booleanStateRef;
        this.onSelect = oneArgCallback;
    }

    /**
     * Puts the callback in items. The first three holders go into the typed stateFirst to
     * stateThird, and the remaining six go into onSelect, owner, viewModel, group, callbacks and
     * settings, the order in which invoke reads them back.
     */
    public LiveTvPanelLambda(jb.c_2 oneArgCallback, jb.a_2 action, r0.a1_2 mutableObjectState, r0.a1_2 mutableObjectState2, r0.a1_2 mutableObjectState3, r0.a1_2 mutableObjectState4, r0.a1_2 mutableObjectState5, r0.a1_2 mutableObjectState6, r0.a1_2 mutableObjectState7, r0.a1_2 mutableObjectState8, r0.a1_2 mutableObjectState9) {
        this.branch = 1;
        this.items = oneArgCallback;
        this.onAction = action;
        this.stateFirst = mutableObjectState;
        this.stateSecond = mutableObjectState2;
        this.stateThird = mutableObjectState3;
        this.onSelect = mutableObjectState4;
        this.owner = mutableObjectState5;
        this.viewModel = mutableObjectState6;
        this.group = mutableObjectState7;
        this.callbacks = mutableObjectState8;
        this.settings = mutableObjectState9;
    }

    @Override
    public final Object invoke(Object obj) {
            // The argument must be a y.q_2 in branches 0 and 2 but a String in branch 1, so the
            // caller has to pass the type that matches the branch.
            switch (this.branch) {
                case 0:
                    List list = (List) this.items;
                    m1.y_2 focusRequester = (m1.y_2) this.owner;
                    LiveTvViewModel liveTvViewModel = (LiveTvViewModel) this.viewModel;
                    p2_2 flowHolder = (p2_2) this.group;
                    ParentalControlSettings parentalControlSettings = (ParentalControlSettings) this.callbacks;
                    LiveTvSourceOrganization liveTvSourceOrganization = (LiveTvSourceOrganization) this.settings;
                    r0.a1_2 mutableObjectState = (r0.a1_2) this.onSelect;
                    y.q_2 layoutScopeRef = (y.q_2) obj;
                    return LiveTvScreenKt.e(list, focusRequester, this.onAction, liveTvViewModel, flowHolder, parentalControlSettings, liveTvSourceOrganization, this.stateFirst, this.stateSecond, this.stateThird, mutableObjectState, layoutScopeRef);
                case 1:
                    jb.c_2 oneArgCallback = (jb.c_2) this.items;
                    r0.a1_2 mutableObjectState2 = (r0.a1_2) this.onSelect;
                    r0.a1_2 mutableObjectState3 = (r0.a1_2) this.owner;
                    r0.a1_2 mutableObjectState4 = (r0.a1_2) this.viewModel;
                    r0.a1_2 mutableObjectState5 = (r0.a1_2) this.group;
                    r0.a1_2 mutableObjectState6 = (r0.a1_2) this.callbacks;
                    r0.a1_2 mutableObjectState7 = (r0.a1_2) this.settings;
                    String str = (String) obj;
                    // The search target receives the callback, the action and all nine holders in
                    // constructor order, with the String argument last.
                    return SearchScreenKt.z0(oneArgCallback, this.onAction, this.stateFirst, this.stateSecond, this.stateThird, mutableObjectState2, mutableObjectState3, mutableObjectState4, mutableObjectState5, mutableObjectState6, mutableObjectState7, str);
                default:
                    SportsEventGroup sportsEventGroup = (SportsEventGroup) this.owner;
                    Map map = (Map) this.viewModel;
                    List list2 = (List) this.items;
                    ub.y_2 coroutineScope = (ub.y_2) this.group;
                    w_2 sortRule = (w_2) this.callbacks;
                    r0.z0_2 booleanStateRef = (r0.z0_2) this.settings;
                    jb.c_2 oneArgCallback2 = (jb.c_2) this.onSelect;
                    y.q_2 layoutScopeRef2 = (y.q_2) obj;
                    return SportsScreenKt.o(sportsEventGroup, map, list2, this.stateFirst, this.onAction, this.stateSecond, this.stateThird, coroutineScope, sortRule, booleanStateRef, oneArgCallback2, layoutScopeRef2);
            }
        }
}
