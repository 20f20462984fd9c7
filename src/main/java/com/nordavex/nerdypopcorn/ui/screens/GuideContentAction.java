/*
 * Captures the guide content's handlers, settings and many state holders so that a no-argument
 * invoke can forward them all to GuideScreenKt$GuideContent$28$1$1. Kind 0 calls
 * runGuideContentAction, and every other kind calls runGuideContentFallback. Both calls receive
 * the same thirty-six values in the same order, so the two paths differ only in which static
 * method runs. The constructor copies each parameter into a final field, and nothing changes
 * afterwards. Each invoke therefore works from the values captured when the callback was built.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;
import com.nordavex.nerdypopcorn.settings.RemoteControlSettings;

import java.util.List;

import y.w_2;

// Shared guide content callback; kind selects which handler runs.
public final class GuideContentAction implements jb.a_2 {
    public final int kind;
    public final jb.a_2 primaryHandler;
    public final RemoteControlSettings remoteSettings;
    public final jb.a_2 secondaryHandler;
    /**
     * stateQ and stateQ2, stateU and stateU2, and stateV and stateV2 are separate fields. The
     * suffixed ones come from later constructor parameters, so confusing a pair passes the wrong
     * holder downstream.
     */
    public final r0.a1_2 stateQ;
    public final List groups;
    public final jb.e_2 controller;
    public final GuideUiState uiState;
    public final r0.a1_2 stateU;
    public final r0.a1_2 stateV;
    public final w_2 listener;
    public final List list;
    public final Channel channel;
    public final Channel selectedChannel;
    public final long timestamp;
    public final PlaybackRequest playbackRequest;
    public final String titleC;
    public final long durationD;
    public final String labelE;
    public final r0.z0_2 stateF;
    public final r0.a1_2 stateG;
    public final r0.a1_2 stateH;
    public final r0.a1_2 stateI;
    public final r0.a1_2 stateJ;
    public final r0.a1_2 stateK;
    public final r0.z0_2 stateL;
    public final r0.a1_2 stateM;
    public final r0.a1_2 stateN;
    public final r0.a1_2 stateO;
    public final r0.a1_2 stateP;
    public final r0.z0_2 stateQ2;
    public final r0.a1_2 stateR;
    public final r0.a1_2 stateS;
    public final r0.a1_2 stateT;
    public final r0.a1_2 stateU2;
    public final r0.a1_2 stateV2;
    public final r0.z0_2 stateW;

    @Override
    public final Object invoke() {
        // Any kind other than 0 takes the fallback branch, including negative values.
        switch (kind) {
            case 0:
                // Argument order must match the static method's parameter list exactly. Many
                // neighbouring arguments share the type r0.a1_2, so a swap would still compile but
                // pass the wrong state.
                return GuideScreenKt$GuideContent$28$1$1.runGuideContentAction(primaryHandler, remoteSettings, secondaryHandler, stateQ, groups, controller, uiState, stateU, stateV, listener, list, channel, selectedChannel, timestamp, playbackRequest, titleC, durationD, labelE, stateF, stateG, stateH, stateI, stateJ, stateK, stateL, stateM, stateN, stateO, stateP, stateQ2, stateR, stateS, stateT, stateU2, stateV2, stateW);
            default:
                // Receives exactly the same arguments as the kind 0 call, so any change to one
                // call must be mirrored here.
                return GuideScreenKt$GuideContent$28$1$1.runGuideContentFallback(primaryHandler, remoteSettings, secondaryHandler, stateQ, groups, controller, uiState, stateU, stateV, listener, list, channel, selectedChannel, timestamp, playbackRequest, titleC, durationD, labelE, stateF, stateG, stateH, stateI, stateJ, stateK, stateL, stateM, stateN, stateO, stateP, stateQ2, stateR, stateS, stateT, stateU2, stateV2, stateW);
        }
    }

    /**
     * Fields stateG through stateW take the parameters in order: for example, stateG comes from
     * guideNowMillis, stateH from selectedChannelIndex, stateL from adultConfirmed, stateR from
     * playlistDrawerVisible and stateW from categoryBrowseState. kind is the last parameter.
     */
    public GuideContentAction(jb.a_2 primaryHandler, RemoteControlSettings remoteSettings, jb.a_2 secondaryHandler, r0.a1_2 stateQ, List groups, jb.e_2 controller, GuideUiState uiState, r0.a1_2 stateU, r0.a1_2 stateV, w_2 listener, List list, Channel channel, Channel selectedChannel, long timestamp, PlaybackRequest playbackRequest, String titleC, long durationD, String labelE, r0.z0_2 fState, r0.a1_2 guideNowMillis, r0.a1_2 selectedChannelIndex, r0.a1_2 guideFocusedProgram, r0.a1_2 sportsReminderTick, r0.a1_2 showSportsReminderDialog, r0.z0_2 adultConfirmed, r0.a1_2 channelListFocus, r0.a1_2 selectedCategoryIndexStateRef, r0.a1_2 sportsCategoryFocusRequester, r0.a1_2 sportsChannelFocusRequester, r0.z0_2 sportsReminderDismiss, r0.a1_2 playlistDrawerVisible, r0.a1_2 showPlaylistPicker, r0.a1_2 sportsReminderDialogVisible, r0.a1_2 sportsReminderEdit, r0.a1_2 categoryBrowseDialogVisible, r0.z0_2 categoryBrowseState, int kind) {
        this.kind = kind;
        this.primaryHandler = primaryHandler;
        this.remoteSettings = remoteSettings;
        this.secondaryHandler = secondaryHandler;
        this.stateQ = stateQ;
        this.groups = groups;
        this.controller = controller;
        this.uiState = uiState;
        this.stateU = stateU;
        this.stateV = stateV;
        this.listener = listener;
        this.list = list;
        this.channel = channel;
        this.selectedChannel = selectedChannel;
        this.timestamp = timestamp;
        this.playbackRequest = playbackRequest;
        this.titleC = titleC;
        this.durationD = durationD;
        this.labelE = labelE;
        this.stateF = fState;
        this.stateG = guideNowMillis;
        this.stateH = selectedChannelIndex;
        this.stateI = guideFocusedProgram;
        this.stateJ = sportsReminderTick;
        this.stateK = showSportsReminderDialog;
        this.stateL = adultConfirmed;
        this.stateM = channelListFocus;
        this.stateN = selectedCategoryIndexStateRef;
        this.stateO = sportsCategoryFocusRequester;
        this.stateP = sportsChannelFocusRequester;
        this.stateQ2 = sportsReminderDismiss;
        this.stateR = playlistDrawerVisible;
        this.stateS = showPlaylistPicker;
        this.stateT = sportsReminderDialogVisible;
        this.stateU2 = sportsReminderEdit;
        this.stateV2 = categoryBrowseDialogVisible;
        this.stateW = categoryBrowseState;
    }
}
