/*
 * Holds a player target, an enabled flag, five Compose states and an ExoPlayer, and exposes them
 * as a three-argument function that receives a focus requester and two strings and passes
 * everything to PlayerScreenKt.overlayActionHandler in one fixed order. There is no case index, so
 * every invocation reaches the same handler.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.focus.FocusRequester;
import androidx.media3.exoplayer.ExoPlayer;

import kotlin.jvm.functions.Function3;

public final class PlayerOverlayLambda2 implements Function3 {
    public final PlayerTarget target;
    public final boolean enabled;
    public final State state;
    public final MutableState firstState;
    public final MutableState secondState;
    public final MutableState thirdState;
    public final MutableState fourthState;
    public final ExoPlayer player;

    /**
     * The state parameter is typed MutableState but stored in a field typed State, so from this
     * object the handler receives it only as read-only State.
     */
    public PlayerOverlayLambda2(PlayerTarget target, boolean enabled, MutableState state, MutableState firstState,
            MutableState secondState, MutableState thirdState, MutableState fourthState, ExoPlayer player) {
        this.target = target;
        this.enabled = enabled;
        this.state = state;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.player = player;
    }

    @Override
    public final Object invoke(Object focusArg, Object firstTextArg, Object secondTextArg) {
        // Each cast throws ClassCastException on a wrong argument type; a null passes the cast and
        // is forwarded as null.
        FocusRequester focusRequester = (FocusRequester) focusArg;
        String firstText = (String) firstTextArg;
        String secondText = (String) secondTextArg;
        return PlayerScreenKt.overlayActionHandler(target, enabled, this.state, firstState, secondState, thirdState,
                fourthState, player, focusRequester, firstText, secondText);
    }
}
