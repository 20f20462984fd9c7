/*
 * Captures a guide content snapshot behind a no-argument invoke that runs one of three guide
 * handlers, chosen by the variant fixed at construction. Variants 0 and 1 call
 * onGuideContentMoveUp and onGuideContentMoveDown on GuideScreenKt$GuideContent$28$1$1, and any
 * other variant calls GuideScreenKt.onGuideContentSelect. All three handlers receive the same
 * twenty-four captured values in the same order. Instances built from the same values therefore
 * differ only in which handler they trigger, and each returns that handler's result as is.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;

import java.util.List;

import y.w_2;

public final class GuideContentLambda2 implements jb.a_2 {
    /**
     * 0 moves up and 1 moves down; every other value, including negatives, selects.
     */
    public final int variant;
    /**
     * Passed first to every handler. This class does not test it, so a false flag still leads to a
     * handler call, and the handler must decide what a disabled state means.
     */
    public final boolean isEnabled;
    public final GuideUiState uiState;
    /**
     * channels goes third and programs sixteenth in every call; both are raw Lists, so swapping
     * them at construction would still compile.
     */
    public final List channels;
    public final r0.a1_2 stateA;
    public final r0.a1_2 stateB;
    public final r0.a1_2 stateC;
    public final r0.a1_2 stateD;
    public final r0.a1_2 stateE;
    public final r0.a1_2 stateF;
    public final r0.a1_2 stateG;
    public final r0.a1_2 stateH;
    public final r0.a1_2 stateI;
    public final r0.a1_2 stateJ;
    public final r0.z0_2 focusTarget;
    public final w_2 provider;
    public final List programs;
    public final Channel selectedChannel;
    public final Channel currentChannel;
    /**
     * startTime and endTime are forwarded as raw long values with no range or order check.
     */
    public final long startTime;
    public final PlaybackRequest playbackRequest;
    public final String channelName;
    public final long endTime;
    public final String programTitle;
    public final r0.z0_2 scrollTarget;

    public GuideContentLambda2(boolean isEnabled, GuideUiState uiState, List channels, r0.a1_2 stateA, r0.a1_2 stateB, r0.a1_2 stateC, r0.a1_2 stateD, r0.a1_2 stateE, r0.a1_2 stateF, r0.a1_2 stateG, r0.a1_2 stateH, r0.a1_2 stateI, r0.a1_2 stateJ, r0.z0_2 focusTarget, w_2 provider, List programs, Channel selectedChannel, Channel currentChannel, long startTime, PlaybackRequest playbackRequest, String channelName, long endTime, String programTitle, r0.z0_2 scrollTarget, int variant) {
        this.variant = variant;
        this.isEnabled = isEnabled;
        this.uiState = uiState;
        this.channels = channels;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
        this.stateD = stateD;
        this.stateE = stateE;
        this.stateF = stateF;
        this.stateG = stateG;
        this.stateH = stateH;
        this.stateI = stateI;
        this.stateJ = stateJ;
        this.focusTarget = focusTarget;
        this.provider = provider;
        this.programs = programs;
        this.selectedChannel = selectedChannel;
        this.currentChannel = currentChannel;
        this.startTime = startTime;
        this.playbackRequest = playbackRequest;
        this.channelName = channelName;
        this.endTime = endTime;
        this.programTitle = programTitle;
        this.scrollTarget = scrollTarget;
    }

    @Override // jb.a_2
    public final Object invoke() {
        switch (variant) {
            case 0:
                {
                    String programTitle = this.programTitle;
                    r0.z0_2 scrollTarget = this.scrollTarget;
                    return GuideScreenKt$GuideContent$28$1$1.onGuideContentMoveUp(isEnabled, uiState, channels, stateA, stateB, this.stateC, stateD, stateE, stateF, stateG, stateH, stateI, stateJ, focusTarget, provider, programs, selectedChannel, currentChannel, startTime, playbackRequest, channelName, endTime, programTitle, scrollTarget);
                }
            case 1:
                {
                    String programTitle = this.programTitle;
                    r0.z0_2 scrollTarget = this.scrollTarget;
                    // Same argument list as the move-up call; only the target handler differs.
                    return GuideScreenKt$GuideContent$28$1$1.onGuideContentMoveDown(isEnabled, uiState, channels, stateA, stateB, this.stateC, stateD, stateE, stateF, stateG, stateH, stateI, stateJ, focusTarget, provider, programs, selectedChannel, currentChannel, startTime, playbackRequest, channelName, endTime, programTitle, scrollTarget);
                }
            default:
                {
                    String programTitle = this.programTitle;
                    r0.z0_2 scrollTarget = this.scrollTarget;
                    // Default branch: a variant of 2, or for example 7, lands here and calls
                    // onGuideContentSelect rather than a move handler.
                    return GuideScreenKt.onGuideContentSelect(isEnabled, uiState, channels, stateA, stateB, this.stateC, stateD, stateE, stateF, stateG, stateH, stateI, stateJ, focusTarget, provider, programs, selectedChannel, currentChannel, startTime, playbackRequest, channelName, endTime, programTitle, scrollTarget);
                }
        }
    }
}
