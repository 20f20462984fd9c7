/*
 * Packs the arguments of one of two composable calls into an object that is later run with a
 * Composer and an integer of flags. The first constructor prepares the favorites continue-watching
 * call and the second the guide grouping call. Both write into one shared set of final fields,
 * several typed Object because the two variants store different types there. On invoke, $key picks
 * the target, each Object field is cast back to the type its constructor stored, and the target's
 * result is returned unchanged.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.VodProgressRepository;
import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem;
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens;

import java.util.List;

import jb.Action;
import jb.IndexedKeyFunction;
import jb.OneArgCallback;
import m1.FocusRequester;
import r0.Composer;
import r0.IntStateRef;
import r0.MutableObjectState;
import ub.CoroutineScope;
import y.SortRule;

public final class FavoritesContinueAction implements IndexedKeyFunction{
    // Selects which entry point invoke() calls; the Object fields hold different types per variant
    public final int $key;
    /**
     * Each Object field below holds the type named before "Or" in variant 0 and the one after it
     * in variant 1; for example repositoryOrList holds a VodProgressRepository for 0 and a List
     * for 1.
     */
    public final Object itemOrTokens;
    public final Object scopeOrGroupingState;
    public final Object repositoryOrList;
    public final Object rowOrIntState;
    public final Object sortRuleOrList;
    /**
     * Fields typed MutableObjectState or FocusRequester carry the same type in both variants, so
     * invoke passes them on without a cast.
     */
    public final MutableObjectState firstState;
    public final FocusRequester firstFocusRequester;
    public final FocusRequester secondFocusRequester;
    public final FocusRequester thirdFocusRequester;
    public final Object focusRequesterOrState;
    public final Object focusRequesterOrIntState;
    public final Object focusRequesterOrOtherState;
    public final Object focusRequesterOrCallback;
    public final Object focusRequesterOrList;
    public final Object focusRequesterOrAction;
    public final MutableObjectState secondState;

    /**
     * Builds variant 0; the fourth to ninth focus requesters go into Object fields, which invoke
     * casts back to FocusRequester.
     */
    public FavoritesContinueAction(ContinueWatchingItem item, CoroutineScope scope, VodProgressRepository repository,
        MutableObjectState firstState, FavoritesContentRow row, FocusRequester firstFocusRequester,
        FocusRequester secondFocusRequester, FocusRequester thirdFocusRequester, FocusRequester fourthFocusRequester,
        FocusRequester fifthFocusRequester, FocusRequester sixthFocusRequester, FocusRequester seventhFocusRequester,
        FocusRequester eighthFocusRequester, FocusRequester ninthFocusRequester, SortRule sortRule,
        MutableObjectState secondState) {
        this.$key = 0;
        this.itemOrTokens = item;
        this.scopeOrGroupingState = scope;
        this.repositoryOrList = repository;
        this.rowOrIntState = row;
        this.sortRuleOrList = sortRule;
        this.firstState = firstState;
        this.firstFocusRequester = firstFocusRequester;
        this.secondFocusRequester = secondFocusRequester;
        this.thirdFocusRequester = thirdFocusRequester;
        this.focusRequesterOrState = fourthFocusRequester;
        this.focusRequesterOrIntState = fifthFocusRequester;
        this.focusRequesterOrOtherState = sixthFocusRequester;
        this.focusRequesterOrCallback = seventhFocusRequester;
        this.focusRequesterOrList = eighthFocusRequester;
        this.focusRequesterOrAction = ninthFocusRequester;
        this.secondState = secondState;
    }

    /**
     * Builds variant 1; its parameter order is exactly the argument order invoke uses for
     * guideGroupingEntry.
     */
    public FavoritesContinueAction(AppearanceTokens tokens, GuideChannelGroupingState groupingState, List firstList,
        MutableObjectState firstState, IntStateRef firstIntState, List secondList, MutableObjectState secondState,
        MutableObjectState thirdState, IntStateRef secondIntState, MutableObjectState fourthState,
        FocusRequester firstFocusRequester, OneArgCallback callback, FocusRequester secondFocusRequester,
        FocusRequester thirdFocusRequester, List thirdList, Action action) {
        this.$key = 1;
        this.itemOrTokens = tokens;
        this.scopeOrGroupingState = groupingState;
        this.repositoryOrList = firstList;
        this.firstState = firstState;
        this.rowOrIntState = firstIntState;
        this.sortRuleOrList = secondList;
        this.secondState = secondState;
        this.focusRequesterOrState = thirdState;
        this.focusRequesterOrIntState = secondIntState;
        this.focusRequesterOrOtherState = fourthState;
        this.firstFocusRequester = firstFocusRequester;
        this.focusRequesterOrCallback = callback;
        this.secondFocusRequester = secondFocusRequester;
        this.thirdFocusRequester = thirdFocusRequester;
        this.focusRequesterOrList = thirdList;
        this.focusRequesterOrAction = action;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        switch (this.$key) {
            case 0:
                // The order here differs from the first constructor's: row and sortRule come right
                // after repository, ahead of firstState, so a change to this call must follow
                // favoritesContinueEntry's signature, not the constructor.
                return FavoritesScreenKt.favoritesContinueEntry((ContinueWatchingItem) this.itemOrTokens,
                    (CoroutineScope) this.scopeOrGroupingState, (VodProgressRepository) this.repositoryOrList,
                    (FavoritesContentRow) this.rowOrIntState, (SortRule) this.sortRuleOrList, this.firstState,
                    this.firstFocusRequester, this.secondFocusRequester, this.thirdFocusRequester,
                    (FocusRequester) this.focusRequesterOrState, (FocusRequester) this.focusRequesterOrIntState,
                    (FocusRequester) this.focusRequesterOrOtherState, (FocusRequester) this.focusRequesterOrCallback,
                    (FocusRequester) this.focusRequesterOrList, (FocusRequester) this.focusRequesterOrAction,
                    this.secondState, (Composer) composer, ((Integer) flags).intValue());
            // Only the constructors set $key, to 0 or 1, so default serves variant 1.
            default:
                return GuideScreenKt.guideGroupingEntry((AppearanceTokens) this.itemOrTokens,
                    (GuideChannelGroupingState) this.scopeOrGroupingState, (List) this.repositoryOrList,
                    this.firstState, (IntStateRef) this.rowOrIntState, (List) this.sortRuleOrList, this.secondState,
                    (MutableObjectState) this.focusRequesterOrState, (IntStateRef) this.focusRequesterOrIntState,
                    (MutableObjectState) this.focusRequesterOrOtherState, this.firstFocusRequester,
                    (OneArgCallback) this.focusRequesterOrCallback, this.secondFocusRequester, this.thirdFocusRequester,
                    (List) this.focusRequesterOrList, (Action) this.focusRequesterOrAction, (Composer) composer,
                    ((Integer) flags).intValue());
        }
    }
}
