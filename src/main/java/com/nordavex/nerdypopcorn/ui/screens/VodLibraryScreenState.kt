package com.nordavex.nerdypopcorn.ui.screens

import kotlinx.coroutines.Job
import m1.y_2
import r0.a1_2
import r0.y0_2
import r0.z0_2
import z.v_2

/**
 * Every property is a val, so a VodLibraryScreenState never swaps out the objects it holds, and
 * any change happens inside those held objects. sortOptions is the only plain List rather than an
 * a1_2 wrapper, so the instance never replaces that list itself. The class is private, so it can
 * only be built and read from this file. Adding or reordering constructor parameters changes every
 * positional call that builds it, and many neighbouring parameters share a type (a1_2<Boolean>,
 * z0_2, y_2), so a swapped argument can still compile. Nullable type arguments such as
 * a1_2<VodDetail?> or a1_2<Long?> let those wrappers hold null. seeAllItemsState holds a non-null
 * list whose elements may be null, while episodeUpNextItemsState allows a null list itself.
 */
private class VodLibraryScreenState(
    val reloadRequestState: y0_2,
    val firstContentLoggedState: a1_2<Boolean>,
    val vodActionState: a1_2<VodAction?>,
    val detailState: a1_2<VodDetail?>,
    val focusedMetadataRequestState: a1_2<VodMetadataRequest?>,
    val focusedMetadataFetchJobState: a1_2<Job?>,
    val focusedMetadataState: a1_2<VodMetadataDetails?>,
    val favoriteIdsState: a1_2<List<Int>>,
    val pendingContinueRemoveState: a1_2<ContinueWatchingCandidate?>,
    val pendingHistoryRemoveState: a1_2<ContinueWatchingEntry?>,
    val pendingEpisodeWatchActionState: a1_2<SeriesEpisodeWatchAction?>,
    val episodeUpNextItemsState: a1_2<List<VodContinueWatchingItem?>?>,
    val episodeUpNextResolutionCompleteState: a1_2<Boolean>,
    val pageSortOptionState: a1_2<VodSortOption>,
    val seeAllCategoryIdState: a1_2<Long?>,
    val seeAllSortOptionState: a1_2<VodSortOption>,
    val seeAllGenreFilterState: a1_2<String?>,
    val seeAllQualityFilterState: a1_2<String?>,
    val seeAllDecadeFilterState: a1_2<String?>,
    val gridFilterMenuTargetState: a1_2<VodGridFilterMenuTarget?>,
    val seeAllItemsState: a1_2<List<VodListItem?>>,
    val seeAllPageState: y0_2,
    val seeAllHasMoreState: a1_2<Boolean>,
    val seeAllLoadingState: a1_2<Boolean>,
    val seeAllErrorMessageState: a1_2<String?>,
    val seeAllTotalAvailableCountState: a1_2<Integer?>,
    val seeAllSourceListNameState: a1_2<String?>,
    val seeAllRequestVersionState: y0_2,
    val seeAllLoadedCategoryIdState: a1_2<Long?>,
    val returnFocusCategoryIdState: a1_2<Long?>,
    val returnFocusCategoryRequestVersionState: z0_2,
    val vodReturnContextState: a1_2<VodReturnContext?>,
    val vodReturnFocusRequestState: a1_2<VodReturnFocusRequest?>,
    val vodReturnFocusRequestVersionState: z0_2,
    val categoryDetailReturnState: a1_2<VodCategoryDetailReturnState?>,
    val sortMenuTargetState: a1_2<VodSortMenuTarget?>,
    val backOverlayDismissedAtElapsedMillisState: z0_2,
    val consumeBackAfterOverlayDismissState: a1_2<Boolean>,
    val pendingTransientFocusRestoreTargetState: a1_2<TransientFocusRestoreTarget?>,
    val sortOptions: List<VodSortOption>,
    val categoryMenuOpenState: a1_2<Boolean>,
    val categoryMenuFocusRequestVersionState: z0_2,
    val homeContentFocusRequestVersionState: z0_2,
    val focusedCategoryIdState: a1_2<Long?>,
    val consumedNavigationRestoreRequestVersionState: z0_2,
    val detailSelectedSeasonNumberState: a1_2<Integer?>,
    val detailSelectedEpisodeIdState: a1_2<Integer?>,
    val detailEpisodeFocusRequestCounterState: z0_2,
    val detailEpisodeFocusRequestState: a1_2<DetailEpisodeFocusRequest?>,
    val pageSortFocusRequester: y_2,
    val gridSortFocusRequester: y_2,
    val gridGenreFilterFocusRequester: y_2,
    val gridQualityFilterFocusRequester: y_2,
    val gridDecadeFilterFocusRequester: y_2,
    val gridBackFocusRequester: y_2,
    val topContentFocusRequester: y_2,
    val seeAllContentFocusRequester: y_2,
    val entryFallbackFocusRequester: y_2,
    val detailFocusGuardRequester: y_2,
    val seeAllGridState: v_2,
    val firstContentFocusRequesterState: a1_2<y_2?>,
    val lastContentFocusRequesterState: a1_2<y_2?>,
    val lastSeeAllContentFocusRequesterState: a1_2<y_2?>,
    val seeAllFocusedItemStableKeyState: a1_2<String?>,
    val consumedEntryFocusRequestVersionState: z0_2,
    val entryFocusPendingState: a1_2<Boolean>,
    val entryFallbackFocusRequestedState: a1_2<Boolean>,
    val entryFallbackHasFocusState: a1_2<Boolean>,
    val initialContentFocusAppliedState: a1_2<Boolean>,
    val detailFocusHandoffActiveState: a1_2<Boolean>,
    val detailFocusHandoffVersionState: z0_2,
    val detailMenuReturnFocusRequestVersionState: z0_2
)
