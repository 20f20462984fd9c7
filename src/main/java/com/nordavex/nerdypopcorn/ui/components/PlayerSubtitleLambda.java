/*
 * Puts four different content calls behind one three-argument invoke, and each constructor fixes
 * the kind: 3 for the v4.t constructor, 0 for the OnlineSubtitleLanguage one, 2 for the one taking
 * two Lists after the boolean, and 1 for the one taking a String language. Kinds 0, 1 and 2 cast
 * the first invoke argument to b_2 and call a VodPlayerOverlayKt list function. The default branch
 * casts it to w.s_2 and calls PlayerScreenKt.playerSurfaceContent. Every call receives the shared
 * a1_2 state and the enabled flag.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.data.ChannelPresentationState;
import com.nordavex.nerdypopcorn.domain.OnlineSubtitleLanguage;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;
import com.nordavex.nerdypopcorn.ui.screens.PlayerScreenKt;

import java.util.List;

import jb.a_2;
import jb.f_2;

import r0.a1_2;
import r0.k_2;
import r0.y0_2;

import ub.y_2;

import y.b_2;
import y.w_2;

public final class PlayerSubtitleLambda implements f_2 {
    // Selects which content function invoke forwards to.
    public final int kind;
    /**
     * Each constructor stores a different class in these Object slots, so the kind, not the slot
     * name, decides what a slot holds: language holds a v4.t for kind 3, an OnlineSubtitleLanguage
     * for kind 0, a List for kind 2 and a String for kind 1.
     */
    public final Object language;
    public final boolean enabled;
    public final Object text;
    public final Object listA;
    public final Object callback;
    public final Object listB;
    public final Object handler;
    public final Object trackState;
    /**
     * The only generic slot with a fixed type; every branch passes it on unchanged.
     */
    public final a1_2 state;

    /**
     * Sets kind 3, which invoke handles in the default branch; callback, handler and trackState
     * get a1_2 values here and listB gets a y0_2, unlike in the other three constructors.
     */
    public PlayerSubtitleLambda(v4.t language, ChannelPresentationState text, PlaybackRequest listA, boolean enabled, y0_2 listB, a1_2 state, a1_2 callback, a1_2 handler, a1_2 trackState) {
        this.kind = 3;
        this.language = language;
        this.text = text;
        this.listA = listA;
        this.enabled = enabled;
        this.listB = listB;
        this.state = state;
        this.callback = callback;
        this.handler = handler;
        this.trackState = trackState;
    }

    /**
     * Sets kind 0; the OnlineSubtitleLanguage in language is the first argument of the kind 0
     * call.
     */
    public PlayerSubtitleLambda(OnlineSubtitleLanguage language, boolean enabled, String text, List listA, a_2 callback, List listB, y_2 handler, w_2 trackState, a1_2 state) {
        this.kind = 0;
        this.language = language;
        this.enabled = enabled;
        this.text = text;
        this.listA = listA;
        this.callback = callback;
        this.listB = listB;
        this.handler = handler;
        this.trackState = trackState;
        this.state = state;
    }

    /**
     * Sets kind 2 and stores the stringState List in language, which the kind 2 branch passes
     * sixth, as onSelect; listA and listB keep their order in the call.
     */
    public PlayerSubtitleLambda(String text, boolean enabled, List listA, List listB, a_2 callback, List stringState, y_2 handler, w_2 trackState, a1_2 state) {
        this.kind = 2;
        this.text = text;
        this.enabled = enabled;
        this.listA = listA;
        this.listB = listB;
        this.callback = callback;
        this.language = stringState;
        this.handler = handler;
        this.trackState = trackState;
        this.state = state;
    }

    /**
     * Sets kind 1; the String in language goes third in the kind 1 call, right after enabled.
     */
    public PlayerSubtitleLambda(String text, boolean enabled, String language, List listA, a_2 callback, List listB, y_2 handler, w_2 trackState, a1_2 state) {
        this.kind = 1;
        this.text = text;
        this.enabled = enabled;
        this.language = language;
        this.listA = listA;
        this.callback = callback;
        this.listB = listB;
        this.handler = handler;
        this.trackState = trackState;
        this.state = state;
    }

    @Override
    public final Object invoke(Object scope, Object composerArg, Object changedArg) {
        switch (kind) {
            case 0: {
                OnlineSubtitleLanguage onlineSubtitleOptions = (OnlineSubtitleLanguage) this.language;
                String selectedVideoValue = (String) this.text;
                List stringState = (List) this.listA;
                a_2 subtitleTrackOptions = (a_2) this.callback;
                List onSelect = (List) this.listB;
                y_2 onDismiss = (y_2) this.handler;
                w_2 listState = (w_2) this.trackState;
                b_2 listScope = (b_2) scope;
                k_2 composer = (k_2) composerArg;
                int changed = (Integer) changedArg;
                return VodPlayerOverlayKt.onlineSubtitleListContent(onlineSubtitleOptions, enabled, selectedVideoValue, stringState, subtitleTrackOptions, onSelect, onDismiss, listState, state, listScope, composer, changed);
            }
            case 1: {
                String selectedAudioValue = (String) this.text;
                String audioError = (String) this.language;
                List audioTrackOptions = (List) this.listA;
                a_2 subtitleTrackOptions = (a_2) this.callback;
                List onSelect = (List) this.listB;
                y_2 onDismiss = (y_2) this.handler;
                w_2 listState = (w_2) this.trackState;
                b_2 listScope = (b_2) scope;
                k_2 composer = (k_2) composerArg;
                int changed = (Integer) changedArg;
                return VodPlayerOverlayKt.audioTrackListContent(selectedAudioValue, enabled, audioError, audioTrackOptions, subtitleTrackOptions, onSelect, onDismiss, listState, state, listScope, composer, changed);
            }
            case 2: {
                String selectedSubtitleValue = (String) this.text;
                List audioTrackValues = (List) this.listA;
                List audioTrackOptions = (List) this.listB;
                a_2 subtitleTrackOptions = (a_2) this.callback;
                List onSelect = (List) this.language;
                y_2 onDismiss = (y_2) this.handler;
                w_2 listState = (w_2) this.trackState;
                b_2 listScope = (b_2) scope;
                k_2 composer = (k_2) composerArg;
                int changed = (Integer) changedArg;
                return VodPlayerOverlayKt.subtitleTrackListContent(selectedSubtitleValue, enabled, audioTrackValues, audioTrackOptions, subtitleTrackOptions, onSelect, onDismiss, listState, state, listScope, composer, changed);
            }
            default: {
                // Reads the kind 3 slots back in constructor order; enabled is passed fourth and
                // state sixth, and the w.s_2 scope follows the three a1_2 fields.
                v4.t session = (v4.t) this.language;
                ChannelPresentationState activeChannel = (ChannelPresentationState) this.text;
                PlaybackRequest request = (PlaybackRequest) this.listA;
                y0_2 playerRef = (y0_2) this.listB;
                a1_2 playbackErrorMessage = (a1_2) this.callback;
                a1_2 liveState = (a1_2) this.handler;
                a1_2 aspectMode = (a1_2) this.trackState;
                w.s_2 inputState = (w.s_2) scope;
                k_2 composer = (k_2) composerArg;
                int changed = (Integer) changedArg;
                return PlayerScreenKt.playerSurfaceContent(session, activeChannel, request, enabled, playerRef, state, playbackErrorMessage, liveState, aspectMode, inputState, composer, changed);
            }
        }
    }
}
