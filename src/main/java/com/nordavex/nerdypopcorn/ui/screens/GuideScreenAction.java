/*
 * Bundles guide-screen state into a no-argument Action that dispatches to one of four
 * GuideScreenKt entry points. The keyed constructor stores an Action and serves keys 0 to 2, which
 * call three entry points with an identical argument list. The unkeyed constructor fixes key 3 and
 * stores a String and a flag state in the slots that the keyed form uses for the Action and for
 * tenthState. Because those two fields change meaning with the key, invoke casts them back only in
 * the key 3 branch, and the other branches rely on actionOrText holding an Action.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;

import java.util.List;

import jb.Action;
import r0.BooleanStateRef;
import r0.MutableObjectState;
import y.SortRule;

public final class GuideScreenAction implements Action{
    // Selects which entry point invoke() calls; actionOrText holds an Action for 0-2 and a String for 3
    public final int $key;
    public final String firstText;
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
    public final long firstValue;
    public final PlaybackRequest playbackRequest;
    public final String secondText;
    public final long secondValue;
    public final Object actionOrText;
    /**
     * For key 3 this holds the flag state given as thirdFlagState, which invoke casts back to
     * BooleanStateRef; for keys 0 to 2 it is a MutableObjectState passed straight through.
     */
    public final MutableObjectState tenthState;
    /**
     * Set by both constructors; for key 3 it is the last argument to guideScreenFourthEntry.
     */
    public final MutableObjectState ninthState;

    /**
     * Builds the key 3 action; invoke passes these parameters to guideScreenFourthEntry in this
     * same order.
     */
    public GuideScreenAction(String firstText, BooleanStateRef firstFlagState,
        MutableObjectState firstState, MutableObjectState secondState, MutableObjectState thirdState,
        MutableObjectState fourthState, MutableObjectState fifthState, MutableObjectState sixthState,
        MutableObjectState seventhState, MutableObjectState eighthState, BooleanStateRef secondFlagState,
        GuideUiState uiState, SortRule sortRule, List items, Channel channel, Channel otherChannel,
        long firstValue, PlaybackRequest playbackRequest, String secondText, long secondValue, String thirdText,
        BooleanStateRef thirdFlagState, MutableObjectState ninthState) {
        this.$key = 3;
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
        // thirdText and thirdFlagState are parked in actionOrText and tenthState, since this
        // variant takes no Action and no separate tenth state.
        this.actionOrText = thirdText;
        this.tenthState = thirdFlagState;
        this.ninthState = ninthState;
    }

    /**
     * Builds an action for key 0, 1 or 2. Only those keys fit this form: any other value reaches
     * the default branch, whose cast of the stored Action to String throws ClassCastException for
     * any non-null Action.
     */
    public GuideScreenAction(Action action, GuideUiState uiState, List items,
        MutableObjectState firstState, MutableObjectState secondState, MutableObjectState thirdState,
        MutableObjectState fourthState, MutableObjectState fifthState, MutableObjectState sixthState,
        MutableObjectState seventhState, MutableObjectState eighthState, MutableObjectState ninthState,
        MutableObjectState tenthState, BooleanStateRef firstFlagState, SortRule sortRule, Channel channel,
        Channel otherChannel, long firstValue, PlaybackRequest playbackRequest, String firstText, long secondValue,
        String secondText, BooleanStateRef secondFlagState, int key) {
        this.$key = key;
        this.actionOrText = action;
        this.uiState = uiState;
        this.items = items;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
        this.seventhState = seventhState;
        this.eighthState = eighthState;
        this.ninthState = ninthState;
        this.tenthState = tenthState;
        this.firstFlagState = firstFlagState;
        this.sortRule = sortRule;
        this.channel = channel;
        this.otherChannel = otherChannel;
        this.firstValue = firstValue;
        this.playbackRequest = playbackRequest;
        this.firstText = firstText;
        this.secondValue = secondValue;
        this.secondText = secondText;
        this.secondFlagState = secondFlagState;
    }

    @Override
    public final Object invoke() {
        switch (this.$key) {
            case 0:
                // Keys 0, 1 and 2 pass the same arguments in the keyed constructor's parameter
                // order; only the called entry point differs.
                return GuideScreenKt.guideScreenEntry((Action) this.actionOrText, this.uiState, this.items,
                    this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState,
                    this.sixthState, this.seventhState, this.eighthState, this.ninthState, this.tenthState,
                    this.firstFlagState, this.sortRule, this.channel, this.otherChannel, this.firstValue,
                    this.playbackRequest, this.firstText, this.secondValue, this.secondText, this.secondFlagState);
            case 1:
                return GuideScreenKt.guideScreenAltEntry((Action) this.actionOrText, this.uiState, this.items,
                    this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState,
                    this.sixthState, this.seventhState, this.eighthState, this.ninthState, this.tenthState,
                    this.firstFlagState, this.sortRule, this.channel, this.otherChannel, this.firstValue,
                    this.playbackRequest, this.firstText, this.secondValue, this.secondText, this.secondFlagState);
            case 2:
                return GuideScreenKt.guideScreenThirdEntry((Action) this.actionOrText, this.uiState, this.items,
                    this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState,
                    this.sixthState, this.seventhState, this.eighthState, this.ninthState, this.tenthState,
                    this.firstFlagState, this.sortRule, this.channel, this.otherChannel, this.firstValue,
                    this.playbackRequest, this.firstText, this.secondValue, this.secondText, this.secondFlagState);
            // Reached for key 3 from the unkeyed constructor, where actionOrText is the String and
            // tenthState the flag state that constructor stored.
            default:
                return GuideScreenKt.guideScreenFourthEntry(this.firstText, this.firstFlagState, this.firstState,
                    this.secondState, this.thirdState, this.fourthState, this.fifthState, this.sixthState,
                    this.seventhState, this.eighthState, this.secondFlagState, this.uiState, this.sortRule, this.items,
                    this.channel, this.otherChannel, this.firstValue, this.playbackRequest, this.secondText,
                    this.secondValue, (String) this.actionOrText, (BooleanStateRef) this.tenthState, this.ninthState);
        }
    }
}
