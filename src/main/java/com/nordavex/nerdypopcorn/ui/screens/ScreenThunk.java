/*
 * Packs seven captured values for one of three screen callbacks and runs that callback on a
 * no-argument invoke. Each constructor fixes kind: 0 for the player call, 1 for the settings call
 * and 2 for the sports call. It also spreads its parameters over the shared action, request,
 * target, state, host, callback and enabled fields. Because those fields change meaning with kind,
 * invoke casts them back to the types that constructor accepted, and constructor and branch must
 * stay in step.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.player.PlaybackRequest;

import jb.Action;
import m1.FocusRequester;
import n4.Player;
import r0.FlowHolder;
import r0.IntStateRef;
import r0.MutableObjectState;
import ub.CoroutineScope;

public final class ScreenThunk implements Action {
    public final int kind;
    public final Object action;
    public final Object request;
    public final Object target;
    public final FlowHolder host;
    public final Object state;
    public final MutableObjectState callback;
    public final boolean enabled;

    /**
     * Kind 2: the two focus requesters go to action and target, the coroutine scope to request,
     * and the state holders to callback, host and state, matching the argument order of the sports
     * call.
     */
    public ScreenThunk(MutableObjectState isLoading, boolean showDialog, FocusRequester hasError, CoroutineScope storageHost, FocusRequester initialPage, MutableObjectState activeCategory, MutableObjectState categories) {
        this.kind = 2;
        this.callback = isLoading;
        this.enabled = showDialog;
        this.action = hasError;
        this.request = storageHost;
        this.target = initialPage;
        this.host = activeCategory;
        this.state = categories;
    }

    /**
     * Kind 1: the two IntStateRef values are kept in target and state, and invoke casts them back
     * to IntStateRef for the settings call.
     */
    public ScreenThunk(boolean hasError, MutableObjectState keyboardHost, FlowHolder isWatched, MutableObjectState errorMessage, MutableObjectState focusState, IntStateRef initialPage, IntStateRef playlistsFocusIndex) {
        this.kind = 1;
        this.enabled = hasError;
        this.callback = keyboardHost;
        this.host = isWatched;
        this.action = errorMessage;
        this.request = focusState;
        this.target = initialPage;
        this.state = playlistsFocusIndex;
    }

    /**
     * Kind 0: the PlaybackRequest is kept in request and the Player in state, and invoke casts
     * both back before the player call.
     */
    public ScreenThunk(Action channelState, PlaybackRequest channelIndex, boolean selectedIds, PlayerTarget updateCounter, FlowHolder previousChannel, Player context, MutableObjectState stateHolder) {
        this.kind = 0;
        this.action = channelState;
        this.request = channelIndex;
        this.enabled = selectedIds;
        this.target = updateCounter;
        this.host = previousChannel;
        this.state = context;
        this.callback = stateHolder;
    }

    @Override
    public final Object invoke() {
        // Any kind other than 0 and 1 takes the sports branch; kind is final and set only by these
        // three constructors, so only the kind 2 constructor reaches it.
        switch (this.kind) {
            case 0 -> {
                return PlayerScreenKt$PlayerScreenRuntime$47$1.PlayerScreenRuntime$lambda$47$lambda$46$lambda$30((Action) this.action, (PlaybackRequest) this.request, this.enabled, (PlayerTarget) this.target, this.host, (Player) this.state, this.callback);
            }
            case 1 -> {
                return SettingsScreenKt.SettingsScreen$lambda$3$lambda$2$lambda$1$lambda$0(this.enabled, this.callback, this.host, (MutableObjectState) this.action, (MutableObjectState) this.request, (IntStateRef) this.target, (IntStateRef) this.state);
            }
            default -> {
                return SportsScreenKt.SportsScreen$lambda$4$lambda$3(this.callback, this.enabled, (FocusRequester) this.action, (CoroutineScope) this.request, (FocusRequester) this.target, (MutableObjectState) this.host, (MutableObjectState) this.state);
            }
        }
    }
}
