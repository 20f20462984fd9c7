/*
 * Packs up to three captured values plus an integer flag word into one two-argument Compose
 * content function that takes a Composer and changed bits, and routes the call to one of ten
 * helpers across the guide, recordings, settings, sports and VOD screens. The captured slots are
 * untyped, so each case casts them back to the types its helper expects, and a mismatch between
 * the constructor values and caseIndex shows up only as a ClassCastException when invoke runs. Two
 * constructors fill the same slots in different orders, and each case relies on that order when
 * reading them back.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.focus.FocusRequester;

import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem;
import com.nordavex.nerdypopcorn.domain.VodCatalogItem;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MultiScreenContentLambda implements Function2 {
    /**
     * Selects the helper: 0 to 8 map to the explicit cases, and any other value runs
     * catalogItemContent for a VodCatalogItem.
     */
    public final int caseIndex;
    public final Object firstValue;
    public final Object secondValue;
    /**
     * Holds the third captured value: it is read as a Function0 in cases 0 to 4, 7, 8 and the
     * default, as a String in case 5 and as an Integer in case 6.
     */
    public final Object tokens;
    /**
     * Passed to every helper as its own argument ahead of the Composer, separate from the changed
     * bits that arrive with each call.
     */
    public final int flags;

    /**
     * Stores the arguments in the order given: the second goes to secondValue and the third to
     * tokens.
     */
    public MultiScreenContentLambda(Object firstValue, Object secondValue, Object tokens, int flags, int caseIndex) {
        this.caseIndex = caseIndex;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.tokens = tokens;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.caseIndex) {
            case 0:
                {
                    GuideCatchupPickerState picker = (GuideCatchupPickerState) this.firstValue;
                    Function1 onSelect = (Function1) this.secondValue;
                    Function0 action = (Function0) this.tokens;
                    Composer composer = (Composer) composerArg;
                    // Unboxes the changed bits; a null argument here throws NullPointerException,
                    // so callers must pass an Integer.
                    int changed = (Integer) changedArg;
                    // In this case secondValue is the selection callback and tokens the
                    // no-argument action, matching how the first constructor stores them.
                    return GuideScreenKt.catchupPickerStateContent(picker, onSelect, action, flags, composer, changed);
                }
            case 1:
                {
                    GuideChannelGroupingState grouping = (GuideChannelGroupingState) this.firstValue;
                    Function1 onSelect = (Function1) this.secondValue;
                    Function0 action = (Function0) this.tokens;
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    return GuideScreenKt.channelGroupingContent(grouping, onSelect, action, flags, composer, changed);
                }
            case 2:
                {
                    RecordingLibraryAction libraryAction = (RecordingLibraryAction) this.firstValue;
                    // Here tokens is read as the first action and secondValue as the second, which
                    // is the order the second constructor writes them, so a value built with that
                    // constructor reaches the helper with its actions in their original order.
                    Function0 firstAction = (Function0) this.tokens;
                    Function0 secondAction = (Function0) this.secondValue;
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    return RecordingsScreenKt.libraryActionContent(libraryAction, firstAction, secondAction, flags,
                            composer, changed);
                }
            case 3:
                {
                    GuideCategoryOption option = (GuideCategoryOption) this.firstValue;
                    Function0 firstAction = (Function0) this.tokens;
                    Function0 secondAction = (Function0) this.secondValue;
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    return GuideScreenKt.categoryOptionContent(option, firstAction, secondAction, flags, composer,
                            changed);
                }
            case 4:
                {
                    FocusRequester focusRequester = (FocusRequester) this.firstValue;
                    Function0 firstAction = (Function0) this.tokens;
                    Function0 secondAction = (Function0) this.secondValue;
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    return RecordingsScreenKt.focusedActionContent(focusRequester, firstAction, secondAction, flags,
                            composer, changed);
                }
            case 5:
                {
                    SourceRefreshStatus status = (SourceRefreshStatus) this.firstValue;
                    String firstText = (String) this.secondValue;
                    String secondText = (String) this.tokens;
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    return SettingsSupportDialogsKt.sourceRefreshStatusContent(status, firstText, secondText, flags,
                            composer, changed);
                }
            case 6:
                {
                    SportsEventGroup group = (SportsEventGroup) this.firstValue;
                    String text = (String) this.secondValue;
                    // Cast to the boxed Integer rather than unboxed, so a null number is handed on
                    // to eventGroupVisual unchanged.
                    Integer number = (Integer) this.tokens;
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    return SportsSpotlightVisualsKt.eventGroupVisual(group, text, number, flags, composer, changed);
                }
            case 7:
                {
                    ContinueWatchingItem item = (ContinueWatchingItem) this.firstValue;
                    Function0 firstAction = (Function0) this.tokens;
                    Function0 secondAction = (Function0) this.secondValue;
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    return VodLibraryScreenKt.continueWatchingContent(item, firstAction, secondAction, flags, composer,
                            changed);
                }
            case 8:
                {
                    List items = (List) this.firstValue;
                    Function1 onSelect = (Function1) this.secondValue;
                    Function0 action = (Function0) this.tokens;
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    return VodLibraryScreenKt.itemListContent(items, onSelect, action, flags, composer, changed);
                }
            // Reached for every caseIndex outside 0 to 8.
            default:
                {
                    VodCatalogItem item = (VodCatalogItem) this.firstValue;
                    Function0 firstAction = (Function0) this.tokens;
                    Function0 secondAction = (Function0) this.secondValue;
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    return VodLibraryScreenKt.catalogItemContent(item, firstAction, secondAction, flags, composer,
                            changed);
                }
        }
    }

    /**
     * Takes the two actions typed, then stores the first in tokens and the second in secondValue;
     * cases 2, 3, 4, 7 and the default read them back from those slots in the same order, so
     * swapping these assignments would swap which action each helper receives.
     */
    public MultiScreenContentLambda(Object firstValue, Function0 firstAction, Function0 secondAction, int flags,
            int caseIndex) {
        this.caseIndex = caseIndex;
        this.firstValue = firstValue;
        this.tokens = firstAction;
        this.secondValue = secondAction;
        this.flags = flags;
    }
}
