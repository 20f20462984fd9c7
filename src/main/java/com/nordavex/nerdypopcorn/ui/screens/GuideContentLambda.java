/*
 * Holds a snapshot of guide screen values and replays it into one of three GuideScreenKt functions
 * through a no-argument invoke. The snapshot is a channel id, a jb.c_2 callback, a
 * GuideChannelActionState, r0.z0_2 and r0.a1_2 holders, the GuideUiState, a y.w_2 value, the
 * channel list, two Channel values, two longs, a PlaybackRequest and three strings. The
 * constructor's branch picks D5 for 0, j for 1 and m for anything else. All three calls take the
 * same 25 arguments in constructor order, so each instance is a deferred call whose target is
 * fixed when it is built.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;

import java.util.List;

import y.w_2;

public final class GuideContentLambda implements jb.a_2 {
    // Selects which screen function this lambda forwards to.
    public final int branch;
    public final String channelId;
    public final jb.c_2 onDismiss;
    public final GuideChannelActionState actionState;
    /**
     * Only the references to the r0.z0_2 and r0.a1_2 holders are stored. This class reads nothing
     * from them itself and just hands them on.
     */
    public final r0.z0_2 visibility;
    public final r0.a1_2 stateFirst;
    public final r0.a1_2 stateSecond;
    public final r0.a1_2 stateThird;
    public final r0.a1_2 stateFourth;
    public final r0.a1_2 stateFifth;
    public final r0.a1_2 stateSixth;
    public final r0.a1_2 stateSeventh;
    public final r0.a1_2 stateEighth;
    public final r0.z0_2 visibilityTwo;
    public final GuideUiState guideUiState;
    public final w_2 scrollState;
    public final List channels;
    public final Channel selectedChannel;
    public final Channel previousChannel;
    /**
     * startTime and endTime come from the first and second long constructor arguments. They are
     * passed on as the nineteenth and twenty-second arguments.
     */
    public final long startTime;
    public final PlaybackRequest playbackRequest;
    public final String title;
    public final long endTime;
    public final String subtitle;
    public final r0.z0_2 flag;
    public final r0.a1_2 flagTwo;
    /**
     * Each field is assigned straight from its parameter. invoke forwards the fields by position,
     * and the eight r0.a1_2 holders share one type, so swapping two of them here would compile but
     * deliver them to the wrong slots of D5, j and m.
     */
    public GuideContentLambda(String str, jb.c_2 oneArgCallback, GuideChannelActionState guideChannelActionState, r0.z0_2 booleanStateRef, r0.a1_2 mutableObjectState, r0.a1_2 mutableObjectState2, r0.a1_2 mutableObjectState3, r0.a1_2 mutableObjectState4, r0.a1_2 mutableObjectState5, r0.a1_2 mutableObjectState6, r0.a1_2 mutableObjectState7, r0.a1_2 mutableObjectState8, r0.z0_2 booleanStateRef2, GuideUiState guideUiState, w_2 sortRule, List list, Channel channel, Channel channel2, long j, PlaybackRequest playbackRequest, String str2, long j2, String str3, r0.z0_2 booleanStateRef3, r0.a1_2 mutableObjectState9, int i) {
        this.branch = i;
        this.channelId = str;
        this.onDismiss = oneArgCallback;
        this.actionState = guideChannelActionState;
        this.visibility = booleanStateRef;
        this.stateFirst = mutableObjectState;
        this.stateSecond = mutableObjectState2;
        this.stateThird = mutableObjectState3;
        this.stateFourth = mutableObjectState4;
        this.stateFifth = mutableObjectState5;
        this.stateSixth = mutableObjectState6;
        this.stateSeventh = mutableObjectState7;
        this.stateEighth = mutableObjectState8;
        this.visibilityTwo = booleanStateRef2;
        this.guideUiState = guideUiState;
        // Holds the y.w_2 value passed as the fifteenth constructor argument.
        this.scrollState = sortRule;
        this.channels = list;
        this.selectedChannel = channel;
        this.previousChannel = channel2;
        this.startTime = j;
        this.playbackRequest = playbackRequest;
        this.title = str2;
        this.endTime = j2;
        this.subtitle = str3;
        this.flag = booleanStateRef3;
        this.flagTwo = mutableObjectState9;
    }

    @Override
    public final Object invoke() {
            // Branch values other than 0 and 1 all end up in m, so an unexpected branch still
            // calls a guide function instead of failing.
            switch (this.branch) {
                case 0:
                    // flag and flagTwo are read into locals before the call. The result is the
                    // same as passing the fields directly.
                    r0.z0_2 booleanStateRef = this.flag;
                    r0.a1_2 mutableObjectState = this.flagTwo;
                    return GuideScreenKt.D5(this.channelId, this.onDismiss, this.actionState, this.visibility, this.stateFirst, this.stateSecond, this.stateThird, this.stateFourth, this.stateFifth, this.stateSixth, this.stateSeventh, this.stateEighth, this.visibilityTwo, this.guideUiState, this.scrollState, this.channels, this.selectedChannel, this.previousChannel, this.startTime, this.playbackRequest, this.title, this.endTime, this.subtitle, booleanStateRef, mutableObjectState);
                case 1:
                    r0.z0_2 booleanStateRef2 = this.flag;
                    r0.a1_2 mutableObjectState2 = this.flagTwo;
                    return GuideScreenKt.j(this.channelId, this.onDismiss, this.actionState, this.visibility, this.stateFirst, this.stateSecond, this.stateThird, this.stateFourth, this.stateFifth, this.stateSixth, this.stateSeventh, this.stateEighth, this.visibilityTwo, this.guideUiState, this.scrollState, this.channels, this.selectedChannel, this.previousChannel, this.startTime, this.playbackRequest, this.title, this.endTime, this.subtitle, booleanStateRef2, mutableObjectState2);
                default:
                    r0.z0_2 booleanStateRef3 = this.flag;
                    r0.a1_2 mutableObjectState3 = this.flagTwo;
                    return GuideScreenKt.m(this.channelId, this.onDismiss, this.actionState, this.visibility, this.stateFirst, this.stateSecond, this.stateThird, this.stateFourth, this.stateFifth, this.stateSixth, this.stateSeventh, this.stateEighth, this.visibilityTwo, this.guideUiState, this.scrollState, this.channels, this.selectedChannel, this.previousChannel, this.startTime, this.playbackRequest, this.title, this.endTime, this.subtitle, booleanStateRef3, mutableObjectState3);
            }
        }
}
