/*
 * Captures a guide category option, eleven r0 values, the guide UI state, list state, items, two
 * channels, a start and end time, a playback request and two strings, and replays them to one of
 * three guide flow functions when its no-argument invoke() runs. All three branches pass the same
 * twenty-two values in the same order, so only the variant decides which function receives them.
 * The references are fixed at construction: changes inside the objects they point to are seen by
 * the call, but a different list or holder needs a new instance.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;

import java.util.List;

import y.w_2;

public final class GuideFlowAction implements jb.a_2 {
    // Selects which screen function invoke() forwards to.
    public final int variant;
    public final GuideCategoryOption option;
    public final r0.a1_2 tabFocusState;
    public final r0.a1_2 programFocusState;
    public final r0.a1_2 playbackTargetState;
    public final r0.a1_2 pendingProgramState;
    public final r0.a1_2 pendingTrackState;
    public final r0.a1_2 openPlayerState;
    public final r0.a1_2 clockState;
    public final r0.a1_2 catchupState;
    public final r0.a1_2 previewLaunchState;
    /**
     * launchGateState and extraState are r0.z0_2 while the other nine holders are r0.a1_2, so the
     * compiler keeps these two out of the other nine slots.
     */
    public final r0.z0_2 launchGateState;
    public final GuideUiState uiState;
    public final w_2 listState;
    public final List items;
    public final Channel channel;
    public final Channel currentChannel;
    /**
     * startMillis and endMillis are passed as separate longs; no ordering between them is checked
     * here.
     */
    public final long startMillis;
    public final PlaybackRequest request;
    public final String label;
    public final long endMillis;
    public final String subtitle;
    public final r0.z0_2 extraState;

    /**
     * The variant comes last, after all twenty-two captured values; parameters of the same type,
     * such as the two Channel, the two long, the two String or the nine r0.a1_2 parameters, can be
     * swapped without a compile error, which would quietly mix up the values.
     */
    public GuideFlowAction(GuideCategoryOption guideCategoryOption, r0.a1_2 tabFocusState, r0.a1_2 programFocusState, r0.a1_2 playbackTargetState, r0.a1_2 pendingProgramState, r0.a1_2 pendingTrackState, r0.a1_2 openPlayerState, r0.a1_2 clockState, r0.a1_2 catchupState, r0.a1_2 previewLaunchState, r0.z0_2 launchGateState, GuideUiState guideUiState, w_2 listState, List list, Channel channel, Channel currentChannel, long startMillis, PlaybackRequest playbackRequest, String label, long endMillis, String subtitle, r0.z0_2 extraState, int i) {
        this.variant = i;
        this.option = guideCategoryOption;
        this.tabFocusState = tabFocusState;
        this.programFocusState = programFocusState;
        this.playbackTargetState = playbackTargetState;
        this.pendingProgramState = pendingProgramState;
        this.pendingTrackState = pendingTrackState;
        this.openPlayerState = openPlayerState;
        this.clockState = clockState;
        this.catchupState = catchupState;
        this.previewLaunchState = previewLaunchState;
        this.launchGateState = launchGateState;
        this.uiState = guideUiState;
        this.listState = listState;
        this.items = list;
        this.channel = channel;
        this.currentChannel = currentChannel;
        this.startMillis = startMillis;
        this.request = playbackRequest;
        this.label = label;
        this.endMillis = endMillis;
        this.subtitle = subtitle;
        this.extraState = extraState;
    }

    @Override
    public final Object invoke() {
        // 0 selects guideFlowOpen, 1 guideFlowSelect; any other value, negative included, goes to
        // guideFlowDefault.
        switch (this.variant) {
            case 0:
                return GuideScreenKt.guideFlowOpen(this.option, this.tabFocusState, this.programFocusState, this.playbackTargetState, this.pendingProgramState, this.pendingTrackState, this.openPlayerState, this.clockState, this.catchupState, this.previewLaunchState, this.launchGateState, this.uiState, this.listState, this.items, this.channel, this.currentChannel, this.startMillis, this.request, this.label, this.endMillis, this.subtitle, this.extraState);
            case 1:
                return GuideScreenKt.guideFlowSelect(this.option, this.tabFocusState, this.programFocusState, this.playbackTargetState, this.pendingProgramState, this.pendingTrackState, this.openPlayerState, this.clockState, this.catchupState, this.previewLaunchState, this.launchGateState, this.uiState, this.listState, this.items, this.channel, this.currentChannel, this.startMillis, this.request, this.label, this.endMillis, this.subtitle, this.extraState);
            default:
                return GuideScreenKt.guideFlowDefault(this.option, this.tabFocusState, this.programFocusState, this.playbackTargetState, this.pendingProgramState, this.pendingTrackState, this.openPlayerState, this.clockState, this.catchupState, this.previewLaunchState, this.launchGateState, this.uiState, this.listState, this.items, this.channel, this.currentChannel, this.startMillis, this.request, this.label, this.endMillis, this.subtitle, this.extraState);
        }
    }
}
