/*
 * Captures the inputs of a player launch (live flag, playback request, optional start position, a
 * time value, player, view model, a ub.y_2 value, several r0 values, the live TV repository and a
 * one-argument callback) and forwards all fifteen to one of four PlayerScreenKt launch functions
 * when invoke() runs. Every branch passes the same values in the same order, so the variant alone
 * decides which function runs.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.LiveTvRepository;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;
import com.nordavex.nerdypopcorn.player.PlayerViewModel;

public final class PlayerLaunchAction implements jb.a_2 {
    // Selects which screen function invoke() forwards to.
    public final int variant;
    public final boolean isLive;
    public final PlaybackRequest request;
    /**
     * startPosition is a boxed Long and can be null, unlike timeMillis; it is stored and passed on
     * without unboxing, so a null does not throw here.
     */
    public final Long startPosition;
    public final long timeMillis;
    public final n4.d1_2 player;
    public final PlayerViewModel viewModel;
    public final ub.y_2 scope;
    public final r0.z0_2 firstToggleState;
    public final r0.z0_2 secondToggleState;
    public final r0.a1_2 pendingState;
    public final r0.y0_2 counterState;
    public final r0.a1_2 resultState;
    public final LiveTvRepository repository;
    public final r0.a1_2 channelState;
    public final jb.c_2 callback;

    /**
     * The variant is the last argument; the two r0.z0_2 toggles share a type, as do pendingState,
     * resultState and channelState, so any of them can be swapped by mistake without a compile
     * error.
     */
    public PlayerLaunchAction(boolean z, PlaybackRequest playbackRequest, Long l, long j, n4.d1_2 player, PlayerViewModel playerViewModel, ub.y_2 coroutineScope, r0.z0_2 firstToggleState, r0.z0_2 secondToggleState, r0.a1_2 pendingState, r0.y0_2 counterState, r0.a1_2 resultState, LiveTvRepository liveTvRepository, r0.a1_2 channelState, jb.c_2 oneArgCallback, int i) {
        this.variant = i;
        this.isLive = z;
        this.request = playbackRequest;
        this.startPosition = l;
        this.timeMillis = j;
        this.player = player;
        this.viewModel = playerViewModel;
        this.scope = coroutineScope;
        this.firstToggleState = firstToggleState;
        this.secondToggleState = secondToggleState;
        this.pendingState = pendingState;
        this.counterState = counterState;
        this.resultState = resultState;
        this.repository = liveTvRepository;
        this.channelState = channelState;
        this.callback = oneArgCallback;
    }

    @Override
    public final Object invoke() {
        // 0 is primary, 1 secondary and 2 tertiary; any other value, negative included, falls to
        // playerLaunchFallback.
        switch (this.variant) {
            case 0:
                return PlayerScreenKt.playerLaunchPrimary(isLive, request, startPosition, timeMillis, player, viewModel, scope, firstToggleState, secondToggleState, pendingState, counterState, resultState, repository, channelState, callback);
            case 1:
                return PlayerScreenKt.playerLaunchSecondary(isLive, request, startPosition, timeMillis, player, viewModel, scope, firstToggleState, secondToggleState, pendingState, counterState, resultState, repository, channelState, callback);
            case 2:
                return PlayerScreenKt.playerLaunchTertiary(isLive, request, startPosition, timeMillis, player, viewModel, scope, firstToggleState, secondToggleState, pendingState, counterState, resultState, repository, channelState, callback);
            default:
                return PlayerScreenKt.playerLaunchFallback(isLive, request, startPosition, timeMillis, player, viewModel, scope, firstToggleState, secondToggleState, pendingState, counterState, resultState, repository, channelState, callback);
        }
    }
}
