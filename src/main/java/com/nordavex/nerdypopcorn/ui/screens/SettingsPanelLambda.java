/*
 * Stores the arguments for either a PlayerScreenKt function or a SettingsSupportDialogsKt function
 * and calls it through a one-argument invoke. The constructor that takes a v4.t sets branch 0,
 * which leads to PlayerScreenKt.y1 with an r0.a0_2 argument. The constructor that takes a List
 * first sets branch 1, which leads to SettingsSupportDialogsKt.h with a y.q_2 argument. The
 * thirteen fields are shared by both forms and mostly typed Object, so their content depends on
 * which constructor was used.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.player.PlaybackRequest;
import com.nordavex.nerdypopcorn.settings.RemoteAction;
import com.nordavex.nerdypopcorn.settings.RemoteContext;
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens;

import java.util.List;

import r0.a0_2;

import y.w_2;

public final class SettingsPanelLambda implements jb.c_2 {
    // Selects which screen function this lambda forwards to.
    public final int branch;
    /**
     * list, stateHolder and position are the only fields invoke uses without a cast. In branch 0,
     * list is the List that comes just before the last r0.y0_2; in branch 1 it is the first List.
     */
    public final List list;
    public final Object settingsState;
    public final Object action1;
    public final Object action2;
    public final Object items;
    public final Object viewModel;
    public final Object list2;
    public final Object onChange;
    public final Object callbacks;
    public final r0.a1_2 stateHolder;
    public final Object context;
    public final int position;
    public final Object appearance;
    /**
     * Maps the branch 0 values. The v4.t goes to settingsState, the LiveVideoFrameWatchdogState to
     * action1, the String to list2 and the first r0.y0_2 to onChange. The next three r0.a1_2
     * holders go to action2, items and viewModel. The MultiViewRecoveryBudget goes to context, the
     * PlaybackRequest to appearance and the second r0.y0_2 to callbacks.
     */
    public SettingsPanelLambda(v4.t player, int i, LiveVideoFrameWatchdogState liveVideoFrameWatchdogState, r0.a1_2 mutableObjectState, String str, r0.y0_2 intStateRef, r0.a1_2 mutableObjectState2, r0.a1_2 mutableObjectState3, r0.a1_2 mutableObjectState4, MultiViewRecoveryBudget multiViewRecoveryBudget, PlaybackRequest playbackRequest, List list, r0.y0_2 intStateRef2) {
        this.branch = 0;
        this.settingsState = player;
        this.position = i;
        this.action1 = liveVideoFrameWatchdogState;
        this.stateHolder = mutableObjectState;
        this.list2 = str;
        this.onChange = intStateRef;
        this.action2 = mutableObjectState2;
        this.items = mutableObjectState3;
        this.viewModel = mutableObjectState4;
        this.context = multiViewRecoveryBudget;
        this.appearance = playbackRequest;
        this.list = list;
        this.callbacks = intStateRef2;
    }

    /**
     * Branch 1 mostly stores values in the field whose position matches the parameter's. The
     * second List goes to items, the third to list2, the ub.y_2 to onChange and the y.w_2 to
     * callbacks.
     */
    public SettingsPanelLambda(List list, SettingsUiState settingsUiState, RemoteAction remoteAction, RemoteAction remoteAction2, List list2, SettingsViewModel settingsViewModel, List list3, ub.y_2 coroutineScope, w_2 sortRule, r0.a1_2 mutableObjectState, RemoteContext remoteContext, int i, AppearanceTokens appearanceTokens) {
        this.branch = 1;
        this.list = list;
        this.settingsState = settingsUiState;
        this.action1 = remoteAction;
        this.action2 = remoteAction2;
        this.items = list2;
        this.viewModel = settingsViewModel;
        this.list2 = list3;
        this.onChange = coroutineScope;
        this.callbacks = sortRule;
        this.stateHolder = mutableObjectState;
        this.context = remoteContext;
        this.position = i;
        this.appearance = appearanceTokens;
    }

    @Override
    public final Object invoke(Object obj) {
            // The argument must be an r0.a0_2 for branch 0 and a y.q_2 for any other branch, since
            // each path casts it before calling its target.
            switch (this.branch) {
                case 0:
                    v4.t player = (v4.t) this.settingsState;
                    LiveVideoFrameWatchdogState liveVideoFrameWatchdogState = (LiveVideoFrameWatchdogState) this.action1;
                    String str = (String) this.list2;
                    r0.y0_2 intStateRef = (r0.y0_2) this.onChange;
                    r0.a1_2 mutableObjectState = (r0.a1_2) this.action2;
                    r0.a1_2 mutableObjectState2 = (r0.a1_2) this.items;
                    r0.a1_2 mutableObjectState3 = (r0.a1_2) this.viewModel;
                    MultiViewRecoveryBudget multiViewRecoveryBudget = (MultiViewRecoveryBudget) this.context;
                    PlaybackRequest playbackRequest = (PlaybackRequest) this.appearance;
                    r0.y0_2 intStateRef2 = (r0.y0_2) this.callbacks;
                    a0_2 appDestinationHandler = (a0_2) obj;
                    // position is passed second, right after the player, which matches where the
                    // int sits in the branch 0 constructor.
                    return PlayerScreenKt.y1(player, this.position, liveVideoFrameWatchdogState, this.stateHolder, str, intStateRef, mutableObjectState, mutableObjectState2, mutableObjectState3, multiViewRecoveryBudget, playbackRequest, this.list, intStateRef2, appDestinationHandler);
                default:
                    SettingsUiState settingsUiState = (SettingsUiState) this.settingsState;
                    RemoteAction remoteAction = (RemoteAction) this.action1;
                    RemoteAction remoteAction2 = (RemoteAction) this.action2;
                    List list = (List) this.items;
                    SettingsViewModel settingsViewModel = (SettingsViewModel) this.viewModel;
                    List list2 = (List) this.list2;
                    ub.y_2 coroutineScope = (ub.y_2) this.onChange;
                    w_2 sortRule = (w_2) this.callbacks;
                    RemoteContext remoteContext = (RemoteContext) this.context;
                    AppearanceTokens appearanceTokens = (AppearanceTokens) this.appearance;
                    y.q_2 layoutScopeRef = (y.q_2) obj;
                    // The three Lists go in the order list, then items (the second List), then
                    // list2 (the third), matching the branch 1 constructor's parameter order.
                    return SettingsSupportDialogsKt.h(this.list, settingsUiState, remoteAction, remoteAction2, list, settingsViewModel, list2, coroutineScope, sortRule, this.stateHolder, remoteContext, this.position, appearanceTokens, layoutScopeRef);
            }
        }
}
