/*
 * Packages a fixed set of guide values into a no-argument Kotlin function, so that calling it
 * later runs one of two GuideScreenKt handlers with exactly those values. The two constructors
 * take the same arguments in a different order, and that order alone decides the branch. The one
 * that starts with channelAction sets selector to 0, and invoke() then calls
 * guideChannelActionPrimary. The one that starts with channelName sets it to 1, and invoke() then
 * calls guideChannelActionSecondary. Both handlers get all 25 captured values in one fixed order,
 * and invoke() returns whatever the chosen handler returns.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import r0.a1_2;
import r0.z0_2;

import y.w_2;

public final class GuideChannelActionLambda implements Function0 {
    // Chooses which lambda body invoke() runs.
    public final int selector;
    /**
     * Every field is final and set once at construction, so repeated invoke() calls see the same
     * references and the same primitive values each time.
     */
    public final GuideChannelActionState channelAction;
    public final String channelName;
    public final Function2 rowRenderer;
    /**
     * stateQ and stateZ share the type z0_2, and stateR through stateY share the type a1_2, so the
     * handlers tell them apart only by argument position; swapping two of them in a constructor
     * call or in invoke() still compiles but hands the wrong value to the handler.
     */
    public final z0_2 stateQ;
    public final a1_2 stateR;
    public final a1_2 stateS;
    public final a1_2 stateT;
    public final a1_2 stateU;
    public final a1_2 stateV;
    public final a1_2 stateW;
    public final a1_2 stateX;
    public final a1_2 stateY;
    public final z0_2 stateZ;
    public final GuideUiState uiState;
    public final w_2 focusState;
    public final List channelList;
    public final Channel currentChannel;
    public final Channel nextChannel;
    /**
     * startPosition and durationMs are both primitive longs, so their values are fixed when the
     * function is built; swapping them in a call compiles silently.
     */
    public final long startPosition;
    public final PlaybackRequest playbackRequest;
    public final String sourceLabel;
    public final long durationMs;
    public final String categoryLabel;
    public final z0_2 fallbackState;
    public final a1_2 fallbackHandle;

    /**
     * This selector-0 constructor is chosen by overload resolution because its first parameter is
     * a GuideChannelActionState; a call whose first argument is a String lands on the other
     * constructor instead and runs the secondary handler.
     */
    public GuideChannelActionLambda(GuideChannelActionState channelAction, String channelName, final Function2 rowRenderer, z0_2 stateQ, a1_2 stateR, a1_2 stateS, final a1_2 stateT, final a1_2 stateU, final a1_2 stateV, final a1_2 stateW, a1_2 stateX, a1_2 stateY, final z0_2 stateZ, GuideUiState uiState, w_2 focusState, final List channelList, final Channel currentChannel, final Channel nextChannel, long startPosition, PlaybackRequest playbackRequest, final String sourceLabel, final long durationMs, final String categoryLabel, final z0_2 fallbackState, final a1_2 fallbackHandle) {
        this.selector = 0;
        this.channelAction = channelAction;
        this.channelName = channelName;
        this.rowRenderer = rowRenderer;
        this.stateQ = stateQ;
        this.stateR = stateR;
        this.stateS = stateS;
        this.stateT = stateT;
        this.stateU = stateU;
        this.stateV = stateV;
        this.stateW = stateW;
        this.stateX = stateX;
        this.stateY = stateY;
        this.stateZ = stateZ;
        this.uiState = uiState;
        this.focusState = focusState;
        this.channelList = channelList;
        this.currentChannel = currentChannel;
        this.nextChannel = nextChannel;
        this.startPosition = startPosition;
        this.playbackRequest = playbackRequest;
        this.sourceLabel = sourceLabel;
        this.durationMs = durationMs;
        this.categoryLabel = categoryLabel;
        this.fallbackState = fallbackState;
        this.fallbackHandle = fallbackHandle;
    }

    /**
     * This selector-1 constructor takes the same 25 values with channelName first and
     * channelAction third; every field is still assigned exactly once.
     */
    public GuideChannelActionLambda(String channelName, final Function2 rowRenderer, GuideChannelActionState channelAction, z0_2 stateQ, a1_2 stateR, a1_2 stateS, final a1_2 stateT, final a1_2 stateU, final a1_2 stateV, final a1_2 stateW, a1_2 stateX, a1_2 stateY, final z0_2 stateZ, GuideUiState uiState, w_2 focusState, final List channelList, final Channel currentChannel, final Channel nextChannel, long startPosition, PlaybackRequest playbackRequest, final String sourceLabel, final long durationMs, final String categoryLabel, final z0_2 fallbackState, final a1_2 fallbackHandle) {
        this.selector = 1;
        this.channelName = channelName;
        this.rowRenderer = rowRenderer;
        this.channelAction = channelAction;
        this.stateQ = stateQ;
        this.stateR = stateR;
        this.stateS = stateS;
        this.stateT = stateT;
        this.stateU = stateU;
        this.stateV = stateV;
        this.stateW = stateW;
        this.stateX = stateX;
        this.stateY = stateY;
        this.stateZ = stateZ;
        this.uiState = uiState;
        this.focusState = focusState;
        this.channelList = channelList;
        this.currentChannel = currentChannel;
        this.nextChannel = nextChannel;
        this.startPosition = startPosition;
        this.playbackRequest = playbackRequest;
        this.sourceLabel = sourceLabel;
        this.durationMs = durationMs;
        this.categoryLabel = categoryLabel;
        this.fallbackState = fallbackState;
        this.fallbackHandle = fallbackHandle;
    }

    @Override
    public final Object invoke() {
        // Only the constructors set selector, and they set only 0 or 1, so any value other than 0
        // falls to the secondary branch.
        switch (this.selector) {
            case 0:
                // Both branches pass the arguments in the same order, which must match the
                // parameter order of the GuideScreenKt handlers; the handler's result is returned
                // unchanged.
                return GuideScreenKt.guideChannelActionPrimary(this.channelAction, this.channelName, this.rowRenderer, this.stateQ, this.stateR, this.stateS, this.stateT, this.stateU, this.stateV, this.stateW, this.stateX, this.stateY, this.stateZ, this.uiState, this.focusState, this.channelList, this.currentChannel, this.nextChannel, this.startPosition, this.playbackRequest, this.sourceLabel, this.durationMs, this.categoryLabel, this.fallbackState, this.fallbackHandle);
            default:
                return GuideScreenKt.guideChannelActionSecondary(this.channelAction, this.channelName, this.rowRenderer, this.stateQ, this.stateR, this.stateS, this.stateT, this.stateU, this.stateV, this.stateW, this.stateX, this.stateY, this.stateZ, this.uiState, this.focusState, this.channelList, this.currentChannel, this.nextChannel, this.startPosition, this.playbackRequest, this.sourceLabel, this.durationMs, this.categoryLabel, this.fallbackState, this.fallbackHandle);
        }
    }
}
