/*
 * Keeps up to eight captured values in untyped slots plus one MutableObjectState. On invoke it
 * casts each slot back and passes the values, with the call's argument last, to a builder in
 * VodLibraryScreenKt, GuideScreenKt, LiveTvScreenKt or SportsScreenKt. Four constructors fix the
 * index at 1, 2, 3 or 4, and the fifth takes the index explicitly for case 0 and the default. Slot
 * positions are shared across cases, so what a slot holds is known only from the index.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.Episode;
import com.nordavex.nerdypopcorn.domain.SeriesDetail;
import com.nordavex.nerdypopcorn.settings.ParentalControlSettings;

import java.util.List;
import java.util.Set;
import java.util.SortedMap;

import coroutines.CoroutineScope;
import focus.FocusRequester;
import functions.Action;
import functions.OneArgCallback;
import grid.RepositoryHandle;
import layout.LayoutScopeRef;
import layout.SortRule;
import state.BooleanStateRef;
import state.FlowHolder;
import state.IntStateRef;
import state.MutableObjectState;

// Builds screen content from the captured values; the meaning of each slot depends on the index.
public final class ScreenContentAction implements OneArgCallback {

    /**
     * Selects both the callee and how each slot is cast. With the index-taking constructor, 0
     * gives vodLibraryGrid, and 5 and above or any negative gives vodLibraryPage. Passing 1 to 4
     * there routes to a case whose casts expect other slot types; for example, case 1 casts
     * thirdValue, which holds a List there, to String and fails with ClassCastException.
     */
    public final int index;
    public final Object firstValue;
    public final Object secondValue;
    public final Object thirdValue;
    public final Object fourthValue;
    public final Object fifthValue;
    public final Object sixthValue;
    public final Object seventhValue;
    public final Object eighthValue;
    public final MutableObjectState stateScope;

    /**
     * Index 1: the two strings go to thirdValue then secondValue, and the two focus requesters to
     * eighthValue then sixthValue. Case 1 reads the slots in that same order, so
     * guideSearchResults receives the values in this constructor's order.
     */
    public ScreenContentAction(MutableObjectState stateScope, String str, String str2, List list, CoroutineScope coroutineScope, SortRule sortRule, OneArgCallback oneArgCallback, FocusRequester focusRequester, FocusRequester focusRequester2) {
        this.index = 1;
        this.stateScope = stateScope;
        this.thirdValue = str;
        this.secondValue = str2;
        this.firstValue = list;
        this.fourthValue = coroutineScope;
        this.fifthValue = sortRule;
        this.seventhValue = oneArgCallback;
        this.eighthValue = focusRequester;
        this.sixthValue = focusRequester2;
    }

    /**
     * Fills the slots from first to eighth in parameter order. Case 0 casts secondValue to
     * VodSortOption and the default casts it to String, so the Object passed here must match the
     * chosen index.
     */
    public ScreenContentAction(List list, Object obj, List list2, CoroutineScope coroutineScope, SortRule sortRule, Action action, OneArgCallback oneArgCallback, FocusRequester focusRequester, MutableObjectState stateScope, int i) {
        this.index = i;
        this.firstValue = list;
        this.secondValue = obj;
        this.thirdValue = list2;
        this.fourthValue = coroutineScope;
        this.fifthValue = sortRule;
        this.sixthValue = action;
        this.seventhValue = oneArgCallback;
        this.eighthValue = focusRequester;
        this.stateScope = stateScope;
    }

    /**
     * Index 2: flowHolder is declared as a MutableObjectState, but case 2 casts fifthValue to
     * FlowHolder, so the object given must also be a FlowHolder at runtime.
     */
    public ScreenContentAction(List list, Set set, ParentalControlSettings parentalControlSettings, LiveTvViewModel liveTvViewModel, MutableObjectState flowHolder, MutableObjectState stateScope, MutableObjectState stateScope2, MutableObjectState stateScope3, MutableObjectState stateScope4) {
        this.index = 2;
        this.firstValue = list;
        this.thirdValue = set;
        this.secondValue = parentalControlSettings;
        this.fourthValue = liveTvViewModel;
        this.fifthValue = flowHolder;
        this.stateScope = stateScope;
        this.sixthValue = stateScope2;
        this.seventhValue = stateScope3;
        this.eighthValue = stateScope4;
    }

    /**
     * Index 3: the callback goes to seventhValue and the scope to fourthValue. Case 3 reads those
     * slots first, which restores this parameter order for sportsScoreboard.
     */
    public ScreenContentAction(OneArgCallback oneArgCallback, CoroutineScope coroutineScope, MutableObjectState stateScope, MutableObjectState stateScope2, MutableObjectState stateScope3, MutableObjectState stateScope4, MutableObjectState stateScope5, RepositoryHandle repositoryHandle, MutableObjectState stateScope6) {
        this.index = 3;
        this.seventhValue = oneArgCallback;
        this.fourthValue = coroutineScope;
        this.stateScope = stateScope;
        this.firstValue = stateScope2;
        this.thirdValue = stateScope3;
        this.secondValue = stateScope4;
        this.fifthValue = stateScope5;
        this.sixthValue = repositoryHandle;
        this.eighthValue = stateScope6;
    }

    /**
     * Index 4: the two Episode arguments occupy thirdValue and secondValue in that order. Because
     * both have the same type, swapping them here or in case 4 would compile and pass the episodes
     * reversed.
     */
    public ScreenContentAction(OneArgCallback oneArgCallback, SortedMap sortedMap, Episode episode, Episode episode2, MutableObjectState stateScope, IntStateRef intStateRef, SeriesDetail seriesDetail, BooleanStateRef booleanStateRef, MutableObjectState stateScope2) {
        this.index = 4;
        this.seventhValue = oneArgCallback;
        this.firstValue = sortedMap;
        this.thirdValue = episode;
        this.secondValue = episode2;
        this.stateScope = stateScope;
        this.fourthValue = intStateRef;
        this.fifthValue = seriesDetail;
        this.sixthValue = booleanStateRef;
        this.eighthValue = stateScope2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.index) {
            case 0:
                // The call argument is cast to LayoutScopeRef and passed last, as in cases 1 and 2
                // and the default.
                return VodLibraryScreenKt.vodLibraryGrid((List) this.firstValue, (VodSortOption) this.secondValue, (List) this.thirdValue, (CoroutineScope) this.fourthValue, (SortRule) this.fifthValue, (Action) this.sixthValue, (OneArgCallback) this.seventhValue, (FocusRequester) this.eighthValue, this.stateScope, (LayoutScopeRef) obj);
            case 1:
                return GuideScreenKt.guideSearchResults(this.stateScope, (String) this.thirdValue, (String) this.secondValue, (List) this.firstValue, (CoroutineScope) this.fourthValue, (SortRule) this.fifthValue, (OneArgCallback) this.seventhValue, (FocusRequester) this.eighthValue, (FocusRequester) this.sixthValue, (LayoutScopeRef) obj);
            case 2:
                return LiveTvScreenKt.channelItems((List) this.firstValue, (Set) this.thirdValue, (ParentalControlSettings) this.secondValue, (LiveTvViewModel) this.fourthValue, (FlowHolder) this.fifthValue, this.stateScope, (MutableObjectState) this.sixthValue, (MutableObjectState) this.seventhValue, (MutableObjectState) this.eighthValue, (LayoutScopeRef) obj);
            case 3:
                // Case 3 expects a String argument and case 4 an Integer. The Integer is unboxed,
                // so a null argument throws NullPointerException in case 4 but passes through as
                // null in case 3.
                String str = (String) obj;
                return SportsScreenKt.sportsScoreboard((OneArgCallback) this.seventhValue, (CoroutineScope) this.fourthValue, this.stateScope, (MutableObjectState) this.firstValue, (MutableObjectState) this.thirdValue, (MutableObjectState) this.secondValue, (MutableObjectState) this.fifthValue, (RepositoryHandle) this.sixthValue, (MutableObjectState) this.eighthValue, str);
            case 4:
                int intValue4 = (Integer) obj;
                return VodLibraryScreenKt.vodEpisodeSelection((OneArgCallback) this.seventhValue, (SortedMap) this.firstValue, (Episode) this.thirdValue, (Episode) this.secondValue, this.stateScope, (IntStateRef) this.fourthValue, (SeriesDetail) this.fifthValue, (BooleanStateRef) this.sixthValue, (MutableObjectState) this.eighthValue, intValue4);
            default:
                return VodLibraryScreenKt.vodLibraryPage((List) this.firstValue, (String) this.secondValue, (List) this.thirdValue, (CoroutineScope) this.fourthValue, (SortRule) this.fifthValue, (Action) this.sixthValue, (OneArgCallback) this.seventhValue, (FocusRequester) this.eighthValue, this.stateScope, (LayoutScopeRef) obj);
        }
    }
}
