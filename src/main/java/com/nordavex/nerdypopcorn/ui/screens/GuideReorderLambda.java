/*
 * Bundles guide channel reorder state behind a one-argument invoke whose meaning depends on which
 * of three constructors built the instance. The constructor whose second parameter is a
 * GuideChannelReorderState sets variant 0 and forwards a Boolean to onGuideReorderModeChanged. The
 * one starting with onDone sets variant 1 and forwards a GuideChannelGroupingMutation to
 * applyGuideChannelGroupingMutation. The one starting with stateA sets variant 2 and forwards a
 * GuideChannelReorderExitRoute to exitGuideChannelReorder. reorderValue holds a different type in
 * each variant, and invoke casts it back to the type its constructor accepted.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;

import java.util.List;

import y.w_2;

public final class GuideReorderLambda implements jb.c_2 {
    public final int variant;
    public final GuideUiState uiState;
    /**
     * Typed as Object because it stores a GuideChannelReorderState in variant 0, an r0.z0_2 in
     * variant 1 and a List in variant 2. Only the variant records which of these it is.
     */
    public final Object reorderValue;
    public final jb.e_2 onDone;
    public final r0.a1_2 stateA;
    public final r0.a1_2 stateB;
    public final r0.a1_2 stateC;
    public final w_2 provider;
    public final List channels;
    public final Channel selectedChannel;
    public final Channel targetChannel;
    public final long startTime;
    public final PlaybackRequest playbackRequest;
    public final String channelName;
    public final long endTime;
    public final String programTitle;
    public final r0.z0_2 focusRequester;
    public final r0.a1_2 stateD;
    public final r0.a1_2 stateE;
    public final r0.a1_2 stateF;

    /**
     * Variant 1 constructor. reorderValue and focusRequester both take r0.z0_2, so swapping them
     * at a call site would compile but hand each value to the wrong parameter of
     * applyGuideChannelGroupingMutation.
     */
    public GuideReorderLambda(jb.e_2 onDone, r0.a1_2 stateA, r0.a1_2 stateB, r0.a1_2 stateC, r0.z0_2 focusRequester, GuideUiState uiState, w_2 provider, List channels, Channel selectedChannel, Channel targetChannel, long startTime, PlaybackRequest playbackRequest, String channelName, long endTime, String programTitle, r0.z0_2 reorderValue, r0.a1_2 stateD, r0.a1_2 stateE, r0.a1_2 stateF) {
        this.variant = 1;
        this.onDone = onDone;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
        this.focusRequester = focusRequester;
        this.uiState = uiState;
        this.provider = provider;
        this.channels = channels;
        this.selectedChannel = selectedChannel;
        this.targetChannel = targetChannel;
        this.startTime = startTime;
        this.playbackRequest = playbackRequest;
        this.channelName = channelName;
        this.endTime = endTime;
        this.programTitle = programTitle;
        this.reorderValue = reorderValue;
        this.stateD = stateD;
        this.stateE = stateE;
        this.stateF = stateF;
    }

    /**
     * Variant 2 constructor. channels and reorderValue are both Lists: channels is passed first to
     * exitGuideChannelReorder and reorderValue eighth, so swapping them at a call site would
     * compile unnoticed.
     */
    public GuideReorderLambda(r0.a1_2 stateA, List channels, jb.e_2 onDone, GuideUiState uiState, r0.a1_2 stateB, r0.a1_2 stateC, w_2 provider, List reorderValue, Channel selectedChannel, Channel targetChannel, long startTime, PlaybackRequest playbackRequest, String channelName, long endTime, String programTitle, r0.z0_2 focusRequester, r0.a1_2 stateD, r0.a1_2 stateE, r0.a1_2 stateF) {
        this.variant = 2;
        this.channels = channels;
        this.onDone = onDone;
        this.uiState = uiState;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
        this.provider = provider;
        this.reorderValue = reorderValue;
        this.selectedChannel = selectedChannel;
        this.targetChannel = targetChannel;
        this.startTime = startTime;
        this.playbackRequest = playbackRequest;
        this.channelName = channelName;
        this.endTime = endTime;
        this.programTitle = programTitle;
        this.focusRequester = focusRequester;
        this.stateD = stateD;
        this.stateE = stateE;
        this.stateF = stateF;
    }

    /**
     * Variant 0 constructor, told apart from the other two by its GuideChannelReorderState second
     * parameter.
     */
    public GuideReorderLambda(GuideUiState uiState, GuideChannelReorderState reorderValue, jb.e_2 onDone, r0.a1_2 stateA, r0.a1_2 stateB, r0.a1_2 stateC, w_2 provider, List channels, Channel selectedChannel, Channel targetChannel, long startTime, PlaybackRequest playbackRequest, String channelName, long endTime, String programTitle, r0.z0_2 focusRequester, r0.a1_2 stateD, r0.a1_2 stateE, r0.a1_2 stateF) {
        this.variant = 0;
        this.uiState = uiState;
        this.reorderValue = reorderValue;
        this.onDone = onDone;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
        this.provider = provider;
        this.channels = channels;
        this.selectedChannel = selectedChannel;
        this.targetChannel = targetChannel;
        this.startTime = startTime;
        this.playbackRequest = playbackRequest;
        this.channelName = channelName;
        this.endTime = endTime;
        this.programTitle = programTitle;
        this.focusRequester = focusRequester;
        this.stateD = stateD;
        this.stateE = stateE;
        this.stateF = stateF;
    }

    @Override // jb.c_2
    public final Object invoke(Object arg) {
        // The variant decides both how reorderValue is cast and what type the argument must be. No
        // constructor sets a value other than 0, 1 or 2, so only variant 2 reaches the default
        // branch.
        switch (variant) {
            case 0:
                {
                    GuideChannelReorderState reorderValue = (GuideChannelReorderState) this.reorderValue;
                    // The argument is unboxed to boolean, so null throws NullPointerException and
                    // a non-Boolean throws ClassCastException before the handler runs.
                    boolean dragging = (Boolean) arg;
                    return GuideScreenKt.onGuideReorderModeChanged(uiState, reorderValue, onDone, this.stateA, stateB, stateC, provider, channels, selectedChannel, targetChannel, startTime, playbackRequest, channelName, endTime, programTitle, focusRequester, stateD, stateE, stateF, dragging);
                }
            case 1:
                {
                    // This cast matches the variant 1 constructor, which stored an r0.z0_2 here.
                    r0.z0_2 reorderValue = (r0.z0_2) this.reorderValue;
                    r0.a1_2 stateF = this.stateF;
                    // A null argument passes this cast and reaches the handler as null; any other
                    // type throws ClassCastException.
                    GuideChannelGroupingMutation res = (GuideChannelGroupingMutation) arg;

                    return GuideScreenKt.applyGuideChannelGroupingMutation(onDone, this.stateA, stateB, stateC, focusRequester, uiState, provider, channels, selectedChannel, targetChannel, startTime, playbackRequest, channelName, endTime, programTitle, reorderValue, stateD, stateE, stateF, res);
                }
            default:
                {
                    // This cast matches the variant 2 constructor, whose reorderValue parameter is
                    // a List.
                    List reorderValue = (List) this.reorderValue;
                    r0.a1_2 stateF = this.stateF;
                    GuideChannelReorderExitRoute route = (GuideChannelReorderExitRoute) arg;

                    // channels comes first here, whereas the other variants lead with uiState or
                    // onDone. Each handler's own parameter order must be kept when editing these
                    // calls.
                    return GuideScreenKt.exitGuideChannelReorder(channels, onDone, uiState, this.stateA, stateB, stateC, provider, reorderValue, selectedChannel, targetChannel, startTime, playbackRequest, channelName, endTime, programTitle, focusRequester, stateD, stateE, stateF, route);
                }
        }
    }
}
