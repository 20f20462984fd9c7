/*
 * Packs the guide screen's shared state into one object whose one-argument invoke forwards all of
 * it to one of four GuideScreenKt functions. That state covers nine r0.a1_2 holders, two r0.z0_2
 * flags, the GuideUiState, the channel list, the selected and previous channel, timing values and
 * the PlaybackRequest. The selector decides both the target and how the three Object-typed fields
 * source, scope and categoryOption must be read, so each constructor fixes a field layout. The
 * second constructor always builds selector 1 and the third always builds selector 3, while the
 * first takes the selector as given. The invoke argument is cast per branch and appended last.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;
import com.nordavex.nerdypopcorn.settings.ChannelSortingDefault;

import java.util.List;

import y.w_2;

public final class GuideScreenCallback implements jb.c_2 {

    // Chooses which guide screen handler invoke dispatches to.
    public final int selector;

    /**
     * Read as a GuideChannelSortScope by selectors 0 and 1, as a jb.e_2 by selector 2 and as a
     * jb.c_2 by the default branch. A value of any other type fails with ClassCastException when
     * invoke runs, not when the object is built.
     */
    public final Object scope;

    /**
     * Read as a jb.f_2 by selector 0, a jb.e_2 by selector 1, a GuideManagedGroupContext by
     * selector 2 and a jb.c_2 by the default branch.
     */
    public final Object source;

    /**
     * Holds a GuideCategoryOption for selectors 0 to 2. Only the third constructor stores an
     * r0.a1_2 here, which the default branch requires.
     */
    public final Object categoryOption;

    /**
     * The nine r0.a1_2 holders and the two flags are passed on in fixed positions. Swapping two of
     * the same type compiles, but it hands each GuideScreenKt function the wrong holder.
     */
    public final r0.a1_2 firstState;

    public final r0.a1_2 secondState;

    public final r0.a1_2 thirdState;

    public final r0.a1_2 fourthState;

    public final r0.a1_2 fifthState;

    public final r0.a1_2 sixthState;

    public final r0.a1_2 seventhState;

    public final r0.a1_2 eighthState;

    public final r0.a1_2 ninthState;

    public final r0.z0_2 firstFlag;

    public final GuideUiState uiState;

    public final w_2 sortRule;

    public final List channels;

    public final Channel selectedChannel;

    public final Channel previousChannel;

    /**
     * startTime and duration are both long, so exchanging them compiles silently; keep each in the
     * slot the calls in invoke use, startTime before the request and duration after the title.
     */
    public final long startTime;

    public final PlaybackRequest request;

    public final String title;

    public final long duration;

    public final String tag;

    public final r0.z0_2 secondFlag;

    /**
     * Stores obj in source and obj2 in scope. For selector 0, obj must therefore be the jb.f_2 and
     * obj2 the GuideChannelSortScope; for selector 2, obj must be the GuideManagedGroupContext and
     * obj2 the jb.e_2. Use selectors 0 to 2 with this constructor, because the default branch
     * reads categoryOption as an r0.a1_2 and this constructor accepts only a GuideCategoryOption
     * for it.
     */
    public GuideScreenCallback(Object obj, Object obj2, GuideCategoryOption guideCategoryOption, r0.a1_2 mutableObjectState, r0.a1_2 mutableObjectState2, r0.a1_2 mutableObjectState3, r0.a1_2 mutableObjectState4, r0.a1_2 mutableObjectState5, r0.a1_2 mutableObjectState6, r0.a1_2 mutableObjectState7, r0.a1_2 mutableObjectState8, r0.a1_2 mutableObjectState9, r0.z0_2 booleanStateRef, GuideUiState guideUiState, w_2 sortRule, List list, Channel channel, Channel channel2, long startTime, PlaybackRequest playbackRequest, String str, long duration, String str2, r0.z0_2 booleanStateRef2, int selector) {
        this.selector = selector;
        this.source = obj;
        this.scope = obj2;
        this.categoryOption = guideCategoryOption;
        this.firstState = mutableObjectState;
        this.secondState = mutableObjectState2;
        this.thirdState = mutableObjectState3;
        this.fourthState = mutableObjectState4;
        this.fifthState = mutableObjectState5;
        this.sixthState = mutableObjectState6;
        this.seventhState = mutableObjectState7;
        this.eighthState = mutableObjectState8;
        this.ninthState = mutableObjectState9;
        this.firstFlag = booleanStateRef;
        this.uiState = guideUiState;
        this.sortRule = sortRule;
        this.channels = list;
        this.selectedChannel = channel;
        this.previousChannel = channel2;
        this.startTime = startTime;
        this.request = playbackRequest;
        this.title = str;
        this.duration = duration;
        this.tag = str2;
        this.secondFlag = booleanStateRef2;
    }

    /**
     * Unlike the first constructor, the sort scope comes first and goes to scope, and the jb.e_2
     * comes second and goes to source, matching the casts for selector 1.
     */
    public GuideScreenCallback(GuideChannelSortScope guideChannelSortScope, jb.e_2 indexedKeyFunction, GuideCategoryOption guideCategoryOption, r0.a1_2 mutableObjectState, r0.a1_2 mutableObjectState2, r0.a1_2 mutableObjectState3, r0.a1_2 mutableObjectState4, r0.a1_2 mutableObjectState5, r0.a1_2 mutableObjectState6, r0.a1_2 mutableObjectState7, r0.a1_2 mutableObjectState8, r0.a1_2 mutableObjectState9, r0.z0_2 booleanStateRef, GuideUiState guideUiState, w_2 sortRule, List list, Channel channel, Channel channel2, long startTime, PlaybackRequest playbackRequest, String str, long duration, String str2, r0.z0_2 booleanStateRef2) {
        this.selector = 1;
        this.scope = guideChannelSortScope;
        this.source = indexedKeyFunction;
        this.categoryOption = guideCategoryOption;
        this.firstState = mutableObjectState;
        this.secondState = mutableObjectState2;
        this.thirdState = mutableObjectState3;
        this.fourthState = mutableObjectState4;
        this.fifthState = mutableObjectState5;
        this.sixthState = mutableObjectState6;
        this.seventhState = mutableObjectState7;
        this.eighthState = mutableObjectState8;
        this.ninthState = mutableObjectState9;
        this.firstFlag = booleanStateRef;
        this.uiState = guideUiState;
        this.sortRule = sortRule;
        this.channels = list;
        this.selectedChannel = channel;
        this.previousChannel = channel2;
        this.startTime = startTime;
        this.request = playbackRequest;
        this.title = str;
        this.duration = duration;
        this.tag = str2;
        this.secondFlag = booleanStateRef2;
    }

    /**
     * Parameters follow the argument order of GuideScreenKt.O4, except for the
     * GuideCategoryOption, which invoke supplies last. The first jb.c_2 goes to source, the second
     * to scope, and the tenth r0.a1_2 to categoryOption.
     */
    public GuideScreenCallback(jb.c_2 oneArgCallback, GuideUiState guideUiState, w_2 sortRule, List list, Channel channel, Channel channel2, long startTime, PlaybackRequest playbackRequest, String str, long duration, String str2, r0.z0_2 booleanStateRef, r0.a1_2 mutableObjectState, r0.a1_2 mutableObjectState2, r0.a1_2 mutableObjectState3, r0.a1_2 mutableObjectState4, r0.a1_2 mutableObjectState5, r0.a1_2 mutableObjectState6, r0.a1_2 mutableObjectState7, r0.a1_2 mutableObjectState8, r0.a1_2 mutableObjectState9, r0.z0_2 booleanStateRef2, jb.c_2 oneArgCallback2, r0.a1_2 mutableObjectState10) {
        this.selector = 3;
        this.source = oneArgCallback;
        this.uiState = guideUiState;
        this.sortRule = sortRule;
        this.channels = list;
        this.selectedChannel = channel;
        this.previousChannel = channel2;
        this.startTime = startTime;
        this.request = playbackRequest;
        this.title = str;
        this.duration = duration;
        this.tag = str2;
        this.firstFlag = booleanStateRef;
        this.firstState = mutableObjectState;
        this.secondState = mutableObjectState2;
        this.thirdState = mutableObjectState3;
        this.fourthState = mutableObjectState4;
        this.fifthState = mutableObjectState5;
        this.sixthState = mutableObjectState6;
        this.seventhState = mutableObjectState7;
        this.eighthState = mutableObjectState8;
        this.ninthState = mutableObjectState9;
        this.secondFlag = booleanStateRef2;
        this.scope = oneArgCallback2;
        this.categoryOption = mutableObjectState10;
    }

    /**
     * Selector 0 expects a ChannelSortingDefault, selectors 1 and 2 a String, and the default
     * branch a GuideCategoryOption. Every branch passes 25 arguments with the invoke argument
     * last, and returns the chosen function's result as it is.
     */
    @Override
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0:
                // Selectors 0 to 2 pass the same values in the same order and differ only in their
                // first two arguments and the function called.
                jb.f_2 threeArgFunction = (jb.f_2) this.source;
                GuideChannelSortScope guideChannelSortScope = (GuideChannelSortScope) this.scope;
                GuideCategoryOption guideCategoryOption = (GuideCategoryOption) this.categoryOption;
                r0.z0_2 booleanStateRef = this.secondFlag;
                ChannelSortingDefault channelSortingDefault = (ChannelSortingDefault) obj;
                return GuideScreenKt.o1(threeArgFunction, guideChannelSortScope, guideCategoryOption, this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState, this.sixthState, this.seventhState, this.eighthState, this.ninthState, this.firstFlag, this.uiState, this.sortRule, this.channels, this.selectedChannel, this.previousChannel, this.startTime, this.request, this.title, this.duration, this.tag, booleanStateRef, channelSortingDefault);
            case 1:
                // Here scope comes first in the call and source second, the reverse of selector 0.
                GuideChannelSortScope guideChannelSortScope2 = (GuideChannelSortScope) this.scope;
                jb.e_2 indexedKeyFunction = (jb.e_2) this.source;
                GuideCategoryOption guideCategoryOption2 = (GuideCategoryOption) this.categoryOption;
                r0.z0_2 booleanStateRef2 = this.secondFlag;
                String str = (String) obj;
                return GuideScreenKt.m0(guideChannelSortScope2, indexedKeyFunction, guideCategoryOption2, this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState, this.sixthState, this.seventhState, this.eighthState, this.ninthState, this.firstFlag, this.uiState, this.sortRule, this.channels, this.selectedChannel, this.previousChannel, this.startTime, this.request, this.title, this.duration, this.tag, booleanStateRef2, str);
            case 2:
                // Same positions as selector 0, but source holds the GuideManagedGroupContext and
                // scope the jb.e_2.
                GuideManagedGroupContext guideManagedGroupContext = (GuideManagedGroupContext) this.source;
                jb.e_2 indexedKeyFunction2 = (jb.e_2) this.scope;
                GuideCategoryOption guideCategoryOption3 = (GuideCategoryOption) this.categoryOption;
                r0.z0_2 booleanStateRef3 = this.secondFlag;
                String str2 = (String) obj;
                return GuideScreenKt.L3(guideManagedGroupContext, indexedKeyFunction2, guideCategoryOption3, this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState, this.sixthState, this.seventhState, this.eighthState, this.ninthState, this.firstFlag, this.uiState, this.sortRule, this.channels, this.selectedChannel, this.previousChannel, this.startTime, this.request, this.title, this.duration, this.tag, booleanStateRef3, str2);
            default:
                // This branch moves uiState to second place and puts the nine holders after
                // firstFlag, matching the third constructor's parameter order.
                jb.c_2 oneArgCallback = (jb.c_2) this.source;
                jb.c_2 oneArgCallback2 = (jb.c_2) this.scope;
                r0.a1_2 mutableObjectState = (r0.a1_2) this.categoryOption;
                GuideCategoryOption guideCategoryOption4 = (GuideCategoryOption) obj;
                return GuideScreenKt.O4(oneArgCallback, this.uiState, this.sortRule, this.channels, this.selectedChannel, this.previousChannel, this.startTime, this.request, this.title, this.duration, this.tag, this.firstFlag, this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState, this.sixthState, this.seventhState, this.eighthState, this.ninthState, this.secondFlag, oneArgCallback2, mutableObjectState, guideCategoryOption4);
        }
    }
}
