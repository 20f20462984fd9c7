/*
 * Stores a guide screen snapshot and, on each no-argument invoke, passes all twenty-one captured
 * values in one fixed order to either GuideScreenKt.onGuideChannelSelected or
 * onGuideChannelConfirmed. The variant given last to the constructor picks the target: 0 selects
 * and any other value confirms. Both handlers get identical arguments, so two instances built from
 * the same values differ only in which handler runs. Each call returns that handler's result
 * unchanged.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;

import java.util.List;

import y.w_2;

public final class GuideScreenLambda implements jb.a_2 {
    /**
     * 0 routes to onGuideChannelSelected; every other int, including negatives, routes to
     * onGuideChannelConfirmed.
     */
    public final int variant;
    public final List channels;
    /**
     * Passed second to the handlers. This class never calls it directly, so whether it runs is
     * decided inside the handler.
     */
    public final jb.a_2 onChannelClick;
    public final r0.a1_2 focusState;
    public final r0.a1_2 selectionState;
    public final r0.a1_2 scrollState;
    public final r0.a1_2 headerState;
    public final r0.z0_2 timeState;
    public final GuideUiState uiState;
    public final w_2 playerBridge;
    public final List programs;
    public final Channel selectedChannel;
    public final Channel currentChannel;
    /**
     * startTime and endTime are forwarded as given, and nothing here checks that start precedes
     * end.
     */
    public final long startTime;
    public final PlaybackRequest playbackRequest;
    public final String channelName;
    public final long endTime;
    public final String programTitle;
    public final r0.z0_2 rowState;
    public final r0.a1_2 cellState;
    public final r0.a1_2 cursorState;
    public final r0.a1_2 menuState;

    /**
     * variant is the last parameter but the first field set. It is final, so an instance cannot
     * switch between select and confirm after construction.
     */
    public GuideScreenLambda(List channels, jb.a_2 onChannelClick, r0.a1_2 focusState, r0.a1_2 selectionState, r0.a1_2 scrollState, r0.a1_2 headerState, r0.z0_2 timeState, GuideUiState uiState, w_2 playerBridge, List programs, Channel selectedChannel, Channel currentChannel, long startTime, PlaybackRequest playbackRequest, String channelName, long endTime, String programTitle, r0.z0_2 rowState, r0.a1_2 cellState, r0.a1_2 cursorState, r0.a1_2 menuState, int variant) {
        this.variant = variant;
        this.channels = channels;
        this.onChannelClick = onChannelClick;
        this.focusState = focusState;
        this.selectionState = selectionState;
        this.scrollState = scrollState;
        this.headerState = headerState;
        this.timeState = timeState;
        this.uiState = uiState;
        this.playerBridge = playerBridge;
        this.programs = programs;
        this.selectedChannel = selectedChannel;
        this.currentChannel = currentChannel;
        this.startTime = startTime;
        this.playbackRequest = playbackRequest;
        this.channelName = channelName;
        this.endTime = endTime;
        this.programTitle = programTitle;
        this.rowState = rowState;
        this.cellState = cellState;
        this.cursorState = cursorState;
        this.menuState = menuState;
    }

    @Override // jb.a_2
    public final Object invoke() {
        switch (variant) {
            case 0:
                {
                    r0.a1_2 cursorState = this.cursorState;
                    r0.a1_2 menuState = this.menuState;
                    return GuideScreenKt.onGuideChannelSelected(channels, onChannelClick, focusState, selectionState, scrollState, headerState, timeState, uiState, playerBridge, programs, selectedChannel, currentChannel, startTime, playbackRequest, channelName, endTime, programTitle, rowState, cellState, cursorState, menuState);
                }
            // Reached for any variant other than 0, for example 1, and confirms with the same
            // twenty-one arguments.
            default:
                {
                    r0.a1_2 cursorState = this.cursorState;
                    r0.a1_2 menuState = this.menuState;
                    return GuideScreenKt.onGuideChannelConfirmed(channels, onChannelClick, focusState, selectionState, scrollState, headerState, timeState, uiState, playerBridge, programs, selectedChannel, currentChannel, startTime, playbackRequest, channelName, endTime, programTitle, rowState, cellState, cursorState, menuState);
                }
        }
    }
}
