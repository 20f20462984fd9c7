/*
 * Handles a player error by passing its message and exception, together with the captured player
 * objects, flags and state values, to the player screen's error routine, and returns that
 * routine's result. Every captured value is final and set once in the constructor.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.player.PlayerViewModel;

import n4.w0_2;

/** Passes a player error message and its exception, together with the captured player state, to the screen. */
public final class PlayerOverlayLambda implements jb.e_2 {
    public final boolean showControls;
    public final boolean isLive;
    public final n4.d1_2 player;
    public final Object mediaSource;
    public final PlayerViewModel viewModel;
    public final ub.y_2 scope;
    public final r0.a1_2 errorMessageState;
    public final r0.a1_2 retryingState;
    public final r0.a1_2 bufferingState;
    public final r0.a1_2 controlsVisibleState;
    public final r0.a1_2 statusTextState;
    public final r0.a1_2 trackInfoState;
    public final r0.y0_2 retryCountState;
    public final r0.a1_2 lastErrorState;
    public final r0.z0_2 errorShownState;
    public final r0.y0_2 errorCountState;

    /**
     * The parameter order differs from both the field order and the onPlayerError argument order.
     * The view model comes first here and the two booleans come last, while onPlayerError takes
     * the booleans first. Callers must follow this signature rather than the field list, and the
     * two adjacent y0_2 parameters are easy to swap.
     */
    public PlayerOverlayLambda(PlayerViewModel viewModel, Object mediaSource, n4.d1_2 player, r0.y0_2 retryCountState, r0.y0_2 errorCountState, r0.z0_2 errorShownState, r0.a1_2 errorMessageState, r0.a1_2 retryingState, r0.a1_2 bufferingState, r0.a1_2 controlsVisibleState, r0.a1_2 statusTextState, r0.a1_2 trackInfoState, r0.a1_2 lastErrorState, ub.y_2 scope, boolean showControls, boolean isLive) {
        this.showControls = showControls;
        this.isLive = isLive;
        this.player = player;
        this.mediaSource = mediaSource;
        this.viewModel = viewModel;
        this.scope = scope;
        this.errorMessageState = errorMessageState;
        this.retryingState = retryingState;
        this.bufferingState = bufferingState;
        this.controlsVisibleState = controlsVisibleState;
        this.statusTextState = statusTextState;
        this.trackInfoState = trackInfoState;
        this.retryCountState = retryCountState;
        this.lastErrorState = lastErrorState;
        this.errorShownState = errorShownState;
        this.errorCountState = errorCountState;
    }

    @Override
    public final Object invoke(Object message, Object error) {
        // The captured values come first and the call's own two arguments come last. The casts
        // accept null but throw ClassCastException for a message that is not a String or an error
        // of another type.
        return PlayerScreenKt.onPlayerError(showControls, isLive, player, mediaSource, viewModel, scope, errorMessageState, retryingState, bufferingState, controlsVisibleState, statusTextState, trackInfoState, retryCountState, lastErrorState, errorShownState, errorCountState, (String) message, (w0_2) error);
    }
}
