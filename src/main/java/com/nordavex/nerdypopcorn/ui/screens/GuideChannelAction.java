/*
 * Holds a full set of guide-screen state and values so that a one-argument callback can forward
 * them, plus the argument it receives, to one of two GuideScreenKt handlers. The first constructor
 * selects the text handler, which receives the argument as a String, and the second selects the
 * candidate handler, which receives it as an EpgChannelCandidate. Both constructors fill every
 * field and differ only in key and parameter order. Each handler is called with the stored values
 * in the order its constructor declares them, followed by the argument. The same references are
 * handed over on every invocation, so the state holders are the very objects the creator passed
 * in.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.domain.EpgChannelCandidate;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;

import java.util.List;

import jb.IndexedKeyFunction;
import jb.OneArgCallback;
import r0.BooleanStateRef;
import r0.MutableObjectState;
import y.SortRule;

public final class GuideChannelAction implements OneArgCallback{
    // Selects which entry point invoke() calls
    public final int $key;
    public final String firstText;
    public final IndexedKeyFunction handler;
    public final GuideChannelActionState actionState;
    public final BooleanStateRef firstFlagState;
    public final MutableObjectState firstState;
    public final MutableObjectState secondState;
    public final MutableObjectState thirdState;
    public final MutableObjectState fourthState;
    public final MutableObjectState fifthState;
    public final MutableObjectState sixthState;
    public final MutableObjectState seventhState;
    public final MutableObjectState eighthState;
    public final BooleanStateRef secondFlagState;
    public final GuideUiState uiState;
    public final SortRule sortRule;
    public final List items;
    public final Channel channel;
    public final Channel otherChannel;
    /**
     * firstValue and secondValue are primitive longs, so unlike the object fields they cannot be
     * null.
     */
    public final long firstValue;
    public final PlaybackRequest playbackRequest;
    public final String secondText;
    public final long secondValue;
    public final String thirdText;
    public final BooleanStateRef thirdFlagState;
    public final MutableObjectState ninthState;

    /**
     * Builds the key 0 callback; apart from handler and actionState, its parameters match those of
     * GuideScreenAction's key 3 constructor in the same order, ending with thirdText,
     * thirdFlagState and ninthState.
     */
    public GuideChannelAction(String firstText, IndexedKeyFunction handler,
        GuideChannelActionState actionState, BooleanStateRef firstFlagState, MutableObjectState firstState,
        MutableObjectState secondState, MutableObjectState thirdState, MutableObjectState fourthState,
        MutableObjectState fifthState, MutableObjectState sixthState, MutableObjectState seventhState,
        MutableObjectState eighthState, BooleanStateRef secondFlagState, GuideUiState uiState,
        SortRule sortRule, List items, Channel channel, Channel otherChannel, long firstValue, PlaybackRequest playbackRequest,
        String secondText, long secondValue, String thirdText, BooleanStateRef thirdFlagState, MutableObjectState ninthState) {
        this.$key = 0;
        this.firstText = firstText;
        this.handler = handler;
        this.actionState = actionState;
        this.firstFlagState = firstFlagState;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
        this.seventhState = seventhState;
        this.eighthState = eighthState;
        this.secondFlagState = secondFlagState;
        this.uiState = uiState;
        this.sortRule = sortRule;
        this.items = items;
        this.channel = channel;
        this.otherChannel = otherChannel;
        this.firstValue = firstValue;
        this.playbackRequest = playbackRequest;
        this.secondText = secondText;
        this.secondValue = secondValue;
        this.thirdText = thirdText;
        this.thirdFlagState = thirdFlagState;
        this.ninthState = ninthState;
    }

    /**
     * Builds the key 1 callback from the same values as the first constructor, with handler and
     * actionState moved ahead of firstText.
     */
    public GuideChannelAction(IndexedKeyFunction handler, GuideChannelActionState actionState,
        String firstText, BooleanStateRef firstFlagState, MutableObjectState firstState,
        MutableObjectState secondState, MutableObjectState thirdState, MutableObjectState fourthState,
        MutableObjectState fifthState, MutableObjectState sixthState, MutableObjectState seventhState,
        MutableObjectState eighthState, BooleanStateRef secondFlagState, GuideUiState uiState,
        SortRule sortRule, List items, Channel channel, Channel otherChannel, long firstValue, PlaybackRequest playbackRequest,
        String secondText, long secondValue, String thirdText, BooleanStateRef thirdFlagState, MutableObjectState ninthState) {
        this.$key = 1;
        this.handler = handler;
        this.actionState = actionState;
        this.firstText = firstText;
        this.firstFlagState = firstFlagState;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
        this.seventhState = seventhState;
        this.eighthState = eighthState;
        this.secondFlagState = secondFlagState;
        this.uiState = uiState;
        this.sortRule = sortRule;
        this.items = items;
        this.channel = channel;
        this.otherChannel = otherChannel;
        this.firstValue = firstValue;
        this.playbackRequest = playbackRequest;
        this.secondText = secondText;
        this.secondValue = secondValue;
        this.thirdText = thirdText;
        this.thirdFlagState = thirdFlagState;
        this.ninthState = ninthState;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.$key) {
            case 0:
                // The arguments follow the first constructor's parameter order, with the cast
                // value appended last.
                return GuideScreenKt.guideChannelActionEntry(this.firstText, this.handler, this.actionState,
                    this.firstFlagState, this.firstState, this.secondState, this.thirdState, this.fourthState,
                    this.fifthState, this.sixthState, this.seventhState, this.eighthState, this.secondFlagState,
                    this.uiState, this.sortRule, this.items, this.channel, this.otherChannel, this.firstValue,
                    this.playbackRequest, this.secondText, this.secondValue, this.thirdText, this.thirdFlagState,
                    this.ninthState, (String) value);
            // $key is set only to 0 or 1, so default handles key 1.
            default:
                // handler and actionState lead here, mirroring the second constructor, and the
                // value arrives last as a candidate.
                return GuideScreenKt.guideChannelCandidateEntry(this.handler, this.actionState, this.firstText,
                    this.firstFlagState, this.firstState, this.secondState, this.thirdState, this.fourthState,
                    this.fifthState, this.sixthState, this.seventhState, this.eighthState, this.secondFlagState,
                    this.uiState, this.sortRule, this.items, this.channel, this.otherChannel, this.firstValue,
                    this.playbackRequest, this.secondText, this.secondValue, this.thirdText, this.thirdFlagState,
                    this.ninthState, (EpgChannelCandidate) value);
        }
    }
}
