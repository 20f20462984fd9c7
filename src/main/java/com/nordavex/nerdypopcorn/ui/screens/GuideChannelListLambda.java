/*
 * Holds a snapshot of guide screen state and, when invoked with a list, hands that list and every
 * captured value to GuideScreenKt.applyGuideChannelAction, returning its result unchanged. The
 * action state, ui state, channels, program times and playback request are fixed at construction.
 * Only the list argument varies between calls, so one instance applies its action against the
 * state it was built with. No logic runs here, so the argument order passed on is the whole
 * contract with applyGuideChannelAction.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;

import java.util.List;
import java.util.Set;

import y.w_2;

public final class GuideChannelListLambda implements jb.c_2 {
    public final GuideChannelActionState channelActionState;
    /**
     * A raw Set that is passed last, after the incoming list; this class does not check its
     * element type.
     */
    public final Set selectedIds;
    public final r0.z0_2 focusTarget;
    public final r0.a1_2 stateP;
    public final r0.a1_2 stateQ;
    public final r0.a1_2 stateR;
    public final r0.a1_2 stateS;
    public final r0.a1_2 stateT;
    public final r0.a1_2 stateU;
    public final r0.a1_2 stateV;
    public final r0.a1_2 stateW;
    public final GuideUiState uiState;
    public final w_2 provider;
    public final List channels;
    public final Channel selectedChannel;
    public final Channel currentChannel;
    /**
     * startTime and endTime are kept as plain longs and passed on untouched; nothing here checks
     * that start comes before end.
     */
    public final long startTime;
    public final PlaybackRequest playbackRequest;
    public final String channelName;
    public final long endTime;
    public final String programTitle;
    public final r0.z0_2 focusRequester;
    public final r0.a1_2 stateI;

    public GuideChannelListLambda(GuideChannelActionState channelActionState, Set selectedIds, r0.z0_2 focusTarget, r0.a1_2 stateP, r0.a1_2 stateQ, r0.a1_2 stateR, r0.a1_2 stateS, r0.a1_2 stateT, r0.a1_2 stateU, r0.a1_2 stateV, r0.a1_2 stateW, GuideUiState uiState, w_2 provider, List channels, Channel selectedChannel, Channel currentChannel, long startTime, PlaybackRequest playbackRequest, String channelName, long endTime, String programTitle, r0.z0_2 focusRequester, r0.a1_2 stateI) {
        this.channelActionState = channelActionState;
        this.selectedIds = selectedIds;
        this.focusTarget = focusTarget;
        this.stateP = stateP;
        this.stateQ = stateQ;
        this.stateR = stateR;
        this.stateS = stateS;
        this.stateT = stateT;
        this.stateU = stateU;
        this.stateV = stateV;
        this.stateW = stateW;
        this.uiState = uiState;
        this.provider = provider;
        this.channels = channels;
        this.selectedChannel = selectedChannel;
        this.currentChannel = currentChannel;
        this.startTime = startTime;
        this.playbackRequest = playbackRequest;
        this.channelName = channelName;
        this.endTime = endTime;
        this.programTitle = programTitle;
        this.focusRequester = focusRequester;
        this.stateI = stateI;
    }

    @Override // jb.c_2
    public final Object invoke(Object arg) {
        r0.a1_2 stateI = this.stateI;
        // A non-List argument throws ClassCastException here, while null passes the cast and
        // reaches applyGuideChannelAction as null.
        List channelList = (List) arg;

        // The forwarded order differs from constructor order: uiState moves to second place and
        // selectedIds goes last, after the list. Any change to applyGuideChannelAction's
        // parameters has to be mirrored here by position.
        return GuideScreenKt.applyGuideChannelAction(channelActionState, uiState, this.focusTarget, stateP, stateQ, stateR, stateS, stateT, stateU, stateV, stateW, provider, channels, selectedChannel, currentChannel, startTime, playbackRequest, channelName, endTime, programTitle, focusRequester, stateI, channelList, selectedIds);
    }
}
