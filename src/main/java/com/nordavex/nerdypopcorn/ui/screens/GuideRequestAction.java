/*
 * Captures the guide's UI state, a channel list, ten mutable state holders, two boolean state
 * refs, a sort rule, two channels and the playback request details. When invoked with no argument,
 * it forwards all of them to a GuideScreenKt request function. Both branches pass the same
 * twenty-two values in the same order, so the index only decides which function receives them, and
 * that function's return value is passed straight back.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;

import java.util.List;

import functions.Action;
import layout.SortRule;
import state.BooleanStateRef;
import state.MutableObjectState;

// Runs one of two guide playback callbacks over the captured values, chosen by index.
public final class GuideRequestAction implements Action {

    /**
     * 0 selects guideRequestPrimary; any other value, including negatives, selects
     * guideRequestAlternate.
     */
    public final int index;
    public final GuideUiState uiState;
    public final List channels;
    public final MutableObjectState stateP;
    public final MutableObjectState stateQ;
    public final MutableObjectState stateR;
    public final MutableObjectState stateS;
    public final MutableObjectState stateT;
    public final MutableObjectState stateU;
    public final MutableObjectState stateV;
    public final MutableObjectState stateW;
    public final MutableObjectState stateX;
    public final MutableObjectState stateY;
    public final BooleanStateRef callback;
    public final SortRule settings;
    public final Channel channel;
    public final Channel secondChannel;
    public final long startTime;
    public final PlaybackRequest request;
    public final String title;
    public final long durationMs;
    public final String url;
    public final BooleanStateRef onDismiss;

    /**
     * The index is the last parameter here and is not forwarded. The long parameters intValue and
     * intValue2 land in startTime and durationMs. Callers must keep this exact order: the ten
     * MutableObjectState parameters sit side by side, as do the two Channel parameters, so
     * swapping any of them still compiles and silently hands the wrong holder or channel to the
     * request functions.
     */
    public GuideRequestAction(GuideUiState guideUiState, List list, MutableObjectState stateP, MutableObjectState stateQ, MutableObjectState stateR, MutableObjectState stateS, MutableObjectState stateT, MutableObjectState stateU, MutableObjectState stateV, MutableObjectState stateW, MutableObjectState stateX, MutableObjectState stateY, BooleanStateRef callback, SortRule sortRule, Channel channel, Channel channel2, long intValue, PlaybackRequest playbackRequest, String title, long intValue2, String url, BooleanStateRef onDismiss, int i) {
        this.index = i;
        this.uiState = guideUiState;
        this.channels = list;
        this.stateP = stateP;
        this.stateQ = stateQ;
        this.stateR = stateR;
        this.stateS = stateS;
        this.stateT = stateT;
        this.stateU = stateU;
        this.stateV = stateV;
        this.stateW = stateW;
        this.stateX = stateX;
        this.stateY = stateY;
        this.callback = callback;
        this.settings = sortRule;
        this.channel = channel;
        this.secondChannel = channel2;
        this.startTime = intValue;
        this.request = playbackRequest;
        this.title = title;
        this.durationMs = intValue2;
        this.url = url;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                String str = this.url;
                BooleanStateRef onDismiss = this.onDismiss;
                // The argument list mirrors the constructor order with the index dropped, so a new
                // captured value must be added in both places at the same position.
                return GuideScreenKt.guideRequestPrimary(uiState, channels, stateP, stateQ, stateR, stateS, stateT, stateU, stateV, stateW, stateX, stateY, callback, settings, channel, secondChannel, startTime, request, title, durationMs, str, onDismiss);
            default:
                String str2 = this.url;
                BooleanStateRef onDismiss2 = this.onDismiss;
                // Receives exactly the primary branch's arguments; only the target function
                // differs.
                return GuideScreenKt.guideRequestAlternate(uiState, channels, stateP, stateQ, stateR, stateS, stateT, stateU, stateV, stateW, stateX, stateY, callback, settings, channel, secondChannel, startTime, request, title, durationMs, str2, onDismiss2);
        }
    }
}
