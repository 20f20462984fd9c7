/*
 * Stores one guide callback's captured values so that a single class can route a one-argument
 * invoke to one of three GuideScreenKt handlers. The first constructor takes kind from its caller
 * and puts a GuideChannelActionState in actionState and an r0.a1_2 in extraI. The second
 * constructor fixes kind at 2 and puts a jb.a_2 action and a List in those same two fields. invoke
 * casts both fields back to whatever its chosen handler expects, so the constructor used decides
 * what they may hold. Every field is final and set once.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;
import com.nordavex.nerdypopcorn.ui.screens.guide.GuidePlaylistDrawerOption;

import java.util.List;

import y.w_2;

// Shared guide callback; kind selects which handler runs and how actionState and extraI are read.
public final class GuideChannelAction2 implements jb.c_2 {
    /**
     * Selects the handler: 0 runs onChannelActionListChanged, 1 runs onChannelActionListConfirmed,
     * and any other value runs onPlaylistDrawerOptionSelected.
     */
    public final int kind;
    /**
     * Holds a GuideChannelActionState when built by the first constructor and a jb.a_2 action when
     * built by the second; it is typed Object so both constructors can share it.
     */
    public final Object actionState;
    public final GuideUiState uiState;
    public final r0.z0_2 stateP;
    public final r0.a1_2 stateQ;
    public final r0.a1_2 stateR;
    public final r0.a1_2 stateS;
    public final r0.a1_2 stateT;
    public final r0.a1_2 stateU;
    public final r0.a1_2 stateV;
    public final r0.a1_2 stateW;
    public final r0.a1_2 stateX;
    public final w_2 listener;
    public final List groups;
    public final Channel channel;
    public final Channel selectedChannel;
    public final long timestamp;
    public final PlaybackRequest playbackRequest;
    public final String titleE;
    public final long durationF;
    public final String labelG;
    public final r0.z0_2 stateH;
    /**
     * Holds the r0.a1_2 iState from the first constructor, or the filtered channel List from the
     * second; each branch of invoke casts it to the matching type.
     */
    public final Object extraI;

    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
            case 0:
                // arg is cast to List here and in the kind 1 branch, so a caller passing anything
                // else gets a ClassCastException.
                return GuideScreenKt.onChannelActionListChanged((GuideChannelActionState) actionState, uiState, stateP, stateQ, stateR, stateS, stateT, stateU, stateV, stateW, stateX, listener, groups, channel, selectedChannel, timestamp, playbackRequest, titleE, durationF, labelG, stateH, (r0.a1_2) extraI, (List) arg);
            case 1:
                return GuideScreenKt.onChannelActionListConfirmed((GuideChannelActionState) actionState, uiState, stateP, stateQ, stateR, stateS, stateT, stateU, stateV, stateW, stateX, listener, groups, channel, selectedChannel, timestamp, playbackRequest, titleE, durationF, labelG, stateH, (r0.a1_2) extraI, (List) arg);
            default:
                // The argument order differs from the list handlers: groups comes first, and arg
                // must be a GuidePlaylistDrawerOption.
                return GuideScreenKt.onPlaylistDrawerOptionSelected(groups, uiState, (jb.a_2) actionState, stateQ, stateR, stateS, stateT, stateU, stateP, listener, (List) extraI, channel, selectedChannel, timestamp, playbackRequest, titleE, durationF, labelG, stateH, stateV, stateW, stateX, (GuidePlaylistDrawerOption) arg);
        }
    }

    /**
     * Only this constructor lets the caller choose kind; it fills actionState and extraI for the
     * list handlers.
     */
    public GuideChannelAction2(GuideChannelActionState actionState, GuideUiState uiState, r0.z0_2 pState, r0.a1_2 qState, r0.a1_2 rState, r0.a1_2 sState, r0.a1_2 tState, r0.a1_2 uState, r0.a1_2 vState, r0.a1_2 wState, r0.a1_2 xState, w_2 listener, List groups, Channel channel, Channel selectedChannel, long timestamp, PlaybackRequest playbackRequest, String titleE, long durationF, String labelG, r0.z0_2 hState, r0.a1_2 iState, int kind) {
        this.kind = kind;
        this.actionState = actionState;
        this.uiState = uiState;
        stateP = pState;
        stateQ = qState;
        stateR = rState;
        stateS = sState;
        stateT = tState;
        stateU = uState;
        stateV = vState;
        stateW = wState;
        stateX = xState;
        this.listener = listener;
        this.groups = groups;
        this.channel = channel;
        this.selectedChannel = selectedChannel;
        this.timestamp = timestamp;
        this.playbackRequest = playbackRequest;
        this.titleE = titleE;
        this.durationF = durationF;
        this.labelG = labelG;
        stateH = hState;
        extraI = iState;
    }

    /**
     * Fixes kind at 2, so invoke always reaches onPlaylistDrawerOptionSelected. The filtered
     * channel list goes into extraI.
     */
    public GuideChannelAction2(List groups, GuideUiState uiState, jb.a_2 action, r0.a1_2 qState, r0.a1_2 rState, r0.a1_2 sState, r0.a1_2 tState, r0.a1_2 uState, r0.z0_2 pState, w_2 listener, List filteredChannels, Channel channel, Channel selectedChannel, long timestamp, PlaybackRequest playbackRequest, String titleE, long durationF, String labelG, r0.z0_2 hState, r0.a1_2 vState, r0.a1_2 wState, r0.a1_2 xState) {
        kind = 2;
        this.groups = groups;
        this.uiState = uiState;
        actionState = action;
        stateQ = qState;
        stateR = rState;
        stateS = sState;
        stateT = tState;
        stateU = uState;
        stateP = pState;
        this.listener = listener;
        extraI = filteredChannels;
        this.channel = channel;
        this.selectedChannel = selectedChannel;
        this.timestamp = timestamp;
        this.playbackRequest = playbackRequest;
        this.titleE = titleE;
        this.durationF = durationF;
        this.labelG = labelG;
        stateH = hState;
        stateV = vState;
        stateW = wState;
        stateX = xState;
    }
}
