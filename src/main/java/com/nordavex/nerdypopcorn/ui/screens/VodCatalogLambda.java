/*
 * One class backs two different two-argument callbacks of the VOD library screen, told apart by
 * the selector each constructor hard-codes. The first constructor sets 0 and builds a detail
 * opener, and the second sets 1 and builds a filter-menu handler. Both reuse the same generic
 * fields, so a field such as filter or repository holds a different kind of object depending on
 * which constructor ran. invoke casts each field back to the type its branch expects, so field
 * contents and selector must stay in step, which only these two constructors guarantee.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.VodRepository;
import com.nordavex.nerdypopcorn.domain.VodCatalogFilter;
import com.nordavex.nerdypopcorn.domain.VodCatalogItem;
import com.nordavex.nerdypopcorn.domain.VodCategory;
import com.nordavex.nerdypopcorn.domain.VodContentType;

import kotlin.jvm.functions.Function2;

/**
 * Shared anonymous callbacks defined in VodLibraryScreen.
 */
public final class VodCatalogLambda implements Function2 {
    /**
     * Only 0 or 1 is ever assigned, and invoke sends anything other than 0 to the filter-menu
     * branch.
     */
    public final int selector;
    public final runtime.MutableObjectState stateOne;
    public final VodContentType contentType;
    public final runtime.MutableObjectState stateTwo;
    public final runtime.MutableObjectState stateThree;
    public final runtime.MutableObjectState stateFour;
    public final runtime.MutableObjectState stateFive;
    public final runtime.MutableObjectState stateSix;
    public final runtime.MutableObjectState stateSeven;
    public final runtime.MutableObjectState stateEight;
    /**
     * Holds the active detail key under selector 0 and the menu UI state under selector 1.
     */
    public final runtime.MutableObjectState gateState;
    /**
     * Holds a VodDetailRequestGate under selector 0 and a VodCatalogFilter under selector 1, which
     * is why its type is Object.
     */
    public final Object filter;
    /**
     * Holds a VodRepository under selector 0 and the search field IntStateRef under selector 1.
     */
    public final Object repository;
    /**
     * Holds the coroutine scope under selector 0 and the menu-open state under selector 1.
     */
    public final Object stateHolder;
    public final runtime.MutableObjectState stateNine;

    // Detail opener, invoked with (VodCatalogItem, VodCategory)
    public VodCatalogLambda(
        runtime.MutableObjectState allLoadedItemsState,
        VodContentType contentType,
        runtime.MutableObjectState savedAllLoadedItemCategoryState,
        VodDetailRequestGate detailRequestGate,
        VodRepository repository,
        coroutines.CoroutineScope scope,
        runtime.MutableObjectState playbackProgressState,
        runtime.MutableObjectState detailState,
        runtime.MutableObjectState detailFeedbackState,
        runtime.MutableObjectState pendingEpisodeWatchActionState,
        runtime.BooleanStateRef activeDetailKey,
        runtime.MutableObjectState detailEpisodesState,
        runtime.MutableObjectState episodeToSeasonNumberState,
        runtime.MutableObjectState selectedSeasonIndexState
    ) {
        // Fixing the selector here ties every slot filled below to the detail branch of invoke.
        // For example, detailRequestGate goes into filter and comes back out as the gate argument
        // of openVodDetail.
        selector = 0;
        this.stateOne = allLoadedItemsState;
        this.contentType = contentType;
        this.stateTwo = savedAllLoadedItemCategoryState;
        this.filter = detailRequestGate;
        this.repository = repository;
        this.stateHolder = scope;
        this.stateThree = playbackProgressState;
        this.stateFour = detailState;
        this.stateFive = detailFeedbackState;
        this.stateSix = pendingEpisodeWatchActionState;
        this.gateState = activeDetailKey;
        this.stateSeven = detailEpisodesState;
        this.stateEight = episodeToSeasonNumberState;
        this.stateNine = selectedSeasonIndexState;
    }

    // Filter menu handler, invoked with (VodGridFilterMenuTarget, String)
    public VodCatalogLambda(
        VodCatalogFilter catalogFilter,
        VodContentType contentType,
        runtime.MutableObjectState allLoadedItemsState,
        runtime.MutableObjectState savedAllLoadedItemCategoryState,
        runtime.MutableObjectState selectedCategoryIdState,
        runtime.MutableObjectState saveCurrentCategoryState,
        runtime.IntStateRef searchFieldState,
        runtime.MutableObjectState sortByState,
        runtime.MutableObjectState ratingsState,
        runtime.MutableObjectState genreYearDurationState,
        runtime.MutableObjectState sortDirectionState,
        runtime.MutableObjectState typingActiveState,
        runtime.MutableObjectState menuOpenState,
        runtime.MutableObjectState menuUiState
    ) {
        // Here the slots are filled differently. stateOne to stateFour take the item, category and
        // save states, repository takes the search field, and stateHolder takes the menu-open
        // state, matching the casts in the default branch of invoke.
        selector = 1;
        this.filter = catalogFilter;
        this.contentType = contentType;
        this.stateOne = allLoadedItemsState;
        this.stateTwo = savedAllLoadedItemCategoryState;
        this.stateThree = selectedCategoryIdState;
        this.stateFour = saveCurrentCategoryState;
        this.repository = searchFieldState;
        this.stateFive = sortByState;
        this.stateSix = ratingsState;
        this.stateSeven = genreYearDurationState;
        this.stateEight = sortDirectionState;
        this.stateNine = typingActiveState;
        this.stateHolder = menuOpenState;
        this.gateState = menuUiState;
    }

    @Override
    public final Object invoke(Object a, Object b) {
        // A mismatch between the selector and what the fields or the two call-time arguments
        // actually hold shows up only here, as a ClassCastException, not at construction.
        switch (selector) {
            case 0:
                // The captured values come first and the two call-time arguments always come last.
                return VodLibraryScreenKt.openVodDetail(
                    stateOne, contentType, stateTwo,
                    (VodDetailRequestGate)filter,
                    (VodRepository)repository,
                    (coroutines.CoroutineScope)stateHolder,
                    stateThree, stateFour, stateFive, stateSix, (runtime.BooleanStateRef)gateState, stateSeven, stateEight, stateNine,
                    (VodCatalogItem)a, (VodCategory)b
                );
            default:
                // filter, repository and stateHolder are cast back to the types the filter
                // constructor stored in those generic slots.
                return VodLibraryScreenKt.onVodFilterMenuSelected(
                    (VodCatalogFilter)filter, contentType, stateOne, stateTwo, stateThree, stateFour,
                    (runtime.IntStateRef)repository, stateFive, stateSix, stateSeven, stateEight, stateNine,
                    (runtime.MutableObjectState)stateHolder, gateState,
                    (VodGridFilterMenuTarget)a, (String)b
                );
        }
    }
}
