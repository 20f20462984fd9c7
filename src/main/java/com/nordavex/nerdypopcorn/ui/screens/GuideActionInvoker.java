/*
 * Packages the many values a guide channel action needs so that the action can run later with no
 * arguments. Both constructors store the same set of fields and differ only in parameter order and
 * in the selector they set. invoke passes the stored values in one fixed order to either the
 * primary or the secondary guide handler and returns that handler's result as is. Nothing is
 * computed or checked here.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;

import java.util.List;

import state.FlowHolder;

import layout.SortRule;

/** Deferred guide channel action; the selector picks which guide handler runs with the captured state. */
public final class GuideActionInvoker implements kotlin.jvm.functions.Function0<Object> {
    /**
     * Passed first to both handlers; it is not null-checked here, so a null reaches the handler
     * unchanged.
     */
    public final GuideChannelActionState channelActionState;
    public final String channelTitle;
    public final List channelList;
    public final Channel channel;
    public final Channel otherChannel;
    public final PlaybackRequest playbackRequest;
    public final String streamTitle;
    /**
     * timestampMillis and durationMillis are passed through as raw millisecond longs, with no
     * check or conversion in this class.
     */
    public final long timestampMillis;
    public final long durationMillis;
    public final String streamUrl;
    public final GuideUiState uiState;
    public final SortRule sourceHolder;
    public final FlowHolder anchorHolder;
    /**
     * 0 from the constructor that starts with the action state, 1 from the one that starts with
     * the title; invoke uses it to pick the handler.
     */
    public final int selector;
    /**
     * The numbered refs keep their constructor positions: both invoke calls pass them first
     * through tenth, then tailRef and lastRef, so reordering the fields or the arguments would
     * hand a state to the wrong handler parameter without any compile error, since most share a
     * type.
     */
    public final state.BooleanStateRef firstRef;
    public final state.MutableObjectState secondRef;
    public final state.MutableObjectState thirdRef;
    public final state.MutableObjectState fourthRef;
    public final state.MutableObjectState fifthRef;
    public final state.MutableObjectState sixthRef;
    public final state.MutableObjectState seventhRef;
    public final state.MutableObjectState eighthRef;
    public final state.MutableObjectState ninthRef;
    public final state.BooleanStateRef tenthRef;
    public final state.BooleanStateRef tailRef;
    public final state.MutableObjectState lastRef;

    /**
     * Selects the primary handler; anchorHolder comes third here, while the other constructor
     * takes it last.
     */
    public GuideActionInvoker(GuideChannelActionState channelActionState, String channelTitle, FlowHolder anchorHolder, state.BooleanStateRef firstRef, state.MutableObjectState secondRef, state.MutableObjectState thirdRef, state.MutableObjectState fourthRef, state.MutableObjectState fifthRef, state.MutableObjectState sixthRef, state.MutableObjectState seventhRef, state.MutableObjectState eighthRef, state.MutableObjectState ninthRef, state.BooleanStateRef tenthRef, GuideUiState uiState, SortRule sourceHolder, List channelList, Channel channel, Channel otherChannel, long timestampMillis, PlaybackRequest playbackRequest, String streamTitle, long durationMillis, String streamUrl, state.BooleanStateRef tailRef, state.MutableObjectState lastRef) {
        this.selector = 0;
        this.channelActionState = channelActionState;
        this.channelTitle = channelTitle;
        this.anchorHolder = anchorHolder;
        this.firstRef = firstRef;
        this.secondRef = secondRef;
        this.thirdRef = thirdRef;
        this.fourthRef = fourthRef;
        this.fifthRef = fifthRef;
        this.sixthRef = sixthRef;
        this.seventhRef = seventhRef;
        this.eighthRef = eighthRef;
        this.ninthRef = ninthRef;
        this.tenthRef = tenthRef;
        this.uiState = uiState;
        this.sourceHolder = sourceHolder;
        this.channelList = channelList;
        this.channel = channel;
        this.otherChannel = otherChannel;
        this.timestampMillis = timestampMillis;
        this.playbackRequest = playbackRequest;
        this.streamTitle = streamTitle;
        this.durationMillis = durationMillis;
        this.streamUrl = streamUrl;
        this.tailRef = tailRef;
        this.lastRef = lastRef;
    }

    /**
     * Selects the secondary handler; because the title and the action state swap places at the
     * front, overload resolution by argument type, not a flag, decides which handler a caller
     * gets.
     */
    public GuideActionInvoker(String channelTitle, GuideChannelActionState channelActionState, state.BooleanStateRef firstRef, state.MutableObjectState secondRef, state.MutableObjectState thirdRef, state.MutableObjectState fourthRef, state.MutableObjectState fifthRef, state.MutableObjectState sixthRef, state.MutableObjectState seventhRef, state.MutableObjectState eighthRef, state.MutableObjectState ninthRef, state.BooleanStateRef tenthRef, GuideUiState uiState, SortRule sourceHolder, List channelList, Channel channel, Channel otherChannel, long timestampMillis, PlaybackRequest playbackRequest, String streamTitle, long durationMillis, String streamUrl, state.BooleanStateRef tailRef, state.MutableObjectState lastRef, FlowHolder anchorHolder) {
        this.selector = 1;
        this.channelTitle = channelTitle;
        this.channelActionState = channelActionState;
        this.firstRef = firstRef;
        this.secondRef = secondRef;
        this.thirdRef = thirdRef;
        this.fourthRef = fourthRef;
        this.fifthRef = fifthRef;
        this.sixthRef = sixthRef;
        this.seventhRef = seventhRef;
        this.eighthRef = eighthRef;
        this.ninthRef = ninthRef;
        this.tenthRef = tenthRef;
        this.uiState = uiState;
        this.sourceHolder = sourceHolder;
        this.channelList = channelList;
        this.channel = channel;
        this.otherChannel = otherChannel;
        this.timestampMillis = timestampMillis;
        this.playbackRequest = playbackRequest;
        this.streamTitle = streamTitle;
        this.durationMillis = durationMillis;
        this.streamUrl = streamUrl;
        this.tailRef = tailRef;
        this.lastRef = lastRef;
        this.anchorHolder = anchorHolder;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0: {
                // The argument order follows the first constructor, with anchorHolder third, even
                // for objects built by the second constructor.
                return GuideScreenKt.onGuideChannelPrimaryAction(channelActionState, channelTitle, anchorHolder, firstRef, secondRef, thirdRef, fourthRef, fifthRef, sixthRef, seventhRef, eighthRef, ninthRef, tenthRef, uiState, sourceHolder, channelList, channel, otherChannel, timestampMillis, playbackRequest, streamTitle, durationMillis, streamUrl, tailRef, lastRef);
            }
            // Any selector other than 0 runs the secondary handler; the constructors only ever set
            // 1 here.
            default: {
                return GuideScreenKt.onGuideChannelSecondaryAction(channelActionState, channelTitle, anchorHolder, firstRef, secondRef, thirdRef, fourthRef, fifthRef, sixthRef, seventhRef, eighthRef, ninthRef, tenthRef, uiState, sourceHolder, channelList, channel, otherChannel, timestampMillis, playbackRequest, streamTitle, durationMillis, streamUrl, tailRef, lastRef);
            }
        }
    }
}
