/*
 * Holds twenty-five captured values and, on invoke, hands all of them to one of three
 * GuideScreenKt functions chosen by kind: confirmManagedGroupDialog for 0,
 * dismissManagedGroupDialog for 1 and submitManagedGroupDialog for anything else. The constructor
 * sets the captures once and they are passed on unchanged, in constructor order. So the three
 * targets receive identical argument lists and differ only in which one is called.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;

import java.util.List;

import y.w_2;

public final class GuideDeferredScreenAction implements jb.a_2 {
    /**
     * Only 0 and 1 are matched explicitly, so any other value, negative ones included, runs the
     * submit path.
     */
    public final int kind;
    public final GuideManagedGroupContext groupContext;
    public final String label;
    public final jb.c_2 callback;
    /**
     * Nine r0.a1_2 fields and three r0.z0_2 fields sit at fixed positions in the shared argument
     * list. Values of one type are interchangeable to the compiler, so swapping two of them in the
     * constructor or in a call still compiles but hands the wrong state to the target.
     */
    public final r0.z0_2 firstFlag;
    public final r0.a1_2 firstState;
    public final r0.a1_2 secondState;
    public final r0.a1_2 thirdState;
    public final r0.a1_2 fourthState;
    public final r0.a1_2 fifthState;
    public final r0.a1_2 sixthState;
    public final r0.a1_2 seventhState;
    public final r0.a1_2 eighthState;
    public final r0.z0_2 secondFlag;
    public final GuideUiState uiState;
    public final w_2 listState;
    public final List entries;
    public final Channel channel;
    public final Channel secondChannel;
    /**
     * firstTime and secondTime are both plain longs, and firstText and secondText are both
     * strings, so the same positional caution applies to each pair.
     */
    public final long firstTime;
    public final PlaybackRequest playbackRequest;
    public final String firstText;
    public final long secondTime;
    public final String secondText;
    public final r0.z0_2 thirdFlag;
    public final r0.a1_2 ninthState;

    /**
     * kind comes last in the parameter list but is assigned first. Each other parameter is stored
     * in one field, so adding a capture means changing this signature, adding a field and updating
     * all three calls in invoke together.
     */
    public GuideDeferredScreenAction(GuideManagedGroupContext groupContext, String label, jb.c_2 callback, r0.z0_2 firstFlag, r0.a1_2 firstState, r0.a1_2 secondState, r0.a1_2 thirdState, r0.a1_2 fourthState, r0.a1_2 fifthState, r0.a1_2 sixthState, r0.a1_2 seventhState, r0.a1_2 eighthState, r0.z0_2 secondFlag, GuideUiState uiState, w_2 listState, List entries, Channel channel, Channel secondChannel, long firstTime, PlaybackRequest playbackRequest, String firstText, long secondTime, String secondText, r0.z0_2 thirdFlag, r0.a1_2 ninthState, int kind) {
        this.kind = kind;
        this.groupContext = groupContext;
        this.label = label;
        this.callback = callback;
        this.firstFlag = firstFlag;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
        this.seventhState = seventhState;
        this.eighthState = eighthState;
        this.secondFlag = secondFlag;
        this.uiState = uiState;
        this.listState = listState;
        this.entries = entries;
        this.channel = channel;
        this.secondChannel = secondChannel;
        this.firstTime = firstTime;
        this.playbackRequest = playbackRequest;
        this.firstText = firstText;
        this.secondTime = secondTime;
        this.secondText = secondText;
        this.thirdFlag = thirdFlag;
        this.ninthState = ninthState;
    }

    @Override
    public final Object invoke() {
        // Every branch forwards the same twenty-five fields in the same order. The chosen function
        // alone decides the effect, and invoke returns whatever that function returns.
        switch (this.kind) {
            case 0:
                return GuideScreenKt.confirmManagedGroupDialog(this.groupContext, this.label, this.callback, this.firstFlag, this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState, this.sixthState, this.seventhState, this.eighthState, this.secondFlag, this.uiState, this.listState, this.entries, this.channel, this.secondChannel, this.firstTime, this.playbackRequest, this.firstText, this.secondTime, this.secondText, this.thirdFlag, this.ninthState);
            case 1:
                return GuideScreenKt.dismissManagedGroupDialog(this.groupContext, this.label, this.callback, this.firstFlag, this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState, this.sixthState, this.seventhState, this.eighthState, this.secondFlag, this.uiState, this.listState, this.entries, this.channel, this.secondChannel, this.firstTime, this.playbackRequest, this.firstText, this.secondTime, this.secondText, this.thirdFlag, this.ninthState);
            default:
                return GuideScreenKt.submitManagedGroupDialog(this.groupContext, this.label, this.callback, this.firstFlag, this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState, this.sixthState, this.seventhState, this.eighthState, this.secondFlag, this.uiState, this.listState, this.entries, this.channel, this.secondChannel, this.firstTime, this.playbackRequest, this.firstText, this.secondTime, this.secondText, this.thirdFlag, this.ninthState);
        }
    }
}
