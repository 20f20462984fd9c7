package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import kotlinx.coroutines.Job

/**
 * Every property is a val, so a VodLibraryScreenState never swaps out the objects it holds, and
 * any change happens inside those held objects. sortOptions is the only plain List rather than a
 * MutableState wrapper, so the instance never replaces that list itself. Adding or reordering
 * constructor parameters changes every positional call that builds it, and many neighbouring
 * parameters share a type (MutableState<Boolean>, MutableLongState, FocusRequester), so a swapped
 * argument can still compile. Nullable type arguments such as MutableState<String?> let those
 * wrappers hold null; episodeUpNextItemsState allows a null list itself.
 */
internal class VodLibraryScreenState(
    val reloadRequestState: MutableIntState,
    val firstContentLoggedState: MutableState<Boolean>,
    val vodActionState: MutableState<VodActionState>,
    val detailState: MutableState<VodDetailState>,
    val focusedMetadataRequestState: MutableState<FocusedVodMetadataRequest?>,
    val focusedMetadataFetchJobState: MutableState<Job?>,
    val focusedMetadataState: MutableState<FocusedVodMetadataState>,
    val favoriteIdsState: MutableState<List<Int>>,
    val pendingContinueRemoveState: MutableState<ContinueWatchingItem?>,
    val pendingHistoryRemoveState: MutableState<VodCatalogItem?>,
    val pendingEpisodeWatchActionState: MutableState<PendingEpisodeWatchAction?>,
    val episodeUpNextItemsState: MutableState<List<ContinueWatchingItem.Episode>?>,
    val episodeUpNextResolutionCompleteState: MutableState<Boolean>,
    val pageSortOptionState: MutableState<VodSortOption>,
    val seeAllCategoryIdState: MutableState<String?>,
    val seeAllSortOptionState: MutableState<VodSortOption>,
    val seeAllGenreFilterState: MutableState<String?>,
    val seeAllQualityFilterState: MutableState<String?>,
    val seeAllDecadeFilterState: MutableState<String?>,
    val gridFilterMenuTargetState: MutableState<VodGridFilterMenuTarget?>,
    val seeAllItemsState: MutableState<List<VodCatalogItem>>,
    val seeAllPageState: MutableIntState,
    val seeAllHasMoreState: MutableState<Boolean>,
    val seeAllLoadingState: MutableState<Boolean>,
    val seeAllErrorMessageState: MutableState<String?>,
    val seeAllTotalAvailableCountState: MutableState<Int?>,
    val seeAllSourceListNameState: MutableState<String?>,
    val seeAllRequestVersionState: MutableIntState,
    val seeAllLoadedCategoryIdState: MutableState<String?>,
    val returnFocusCategoryIdState: MutableState<String?>,
    val returnFocusCategoryRequestVersionState: MutableLongState,
    val vodReturnContextState: MutableState<VodReturnContext?>,
    val vodReturnFocusRequestState: MutableState<VodReturnFocusRequest?>,
    val vodReturnFocusRequestVersionState: MutableLongState,
    val categoryDetailReturnState: MutableState<VodCategoryDetailReturn?>,
    val sortMenuTargetState: MutableState<VodSortMenuTarget?>,
    val backOverlayDismissedAtElapsedMillisState: MutableLongState,
    val consumeBackAfterOverlayDismissState: MutableState<Boolean>,
    val pendingTransientFocusRestoreTargetState: MutableState<VodTransientFocusRestoreTarget>,
    val sortOptions: List<VodSortOption>,
    val categoryMenuOpenState: MutableState<Boolean>,
    val categoryMenuFocusRequestVersionState: MutableLongState,
    val homeContentFocusRequestVersionState: MutableLongState,
    val focusedCategoryIdState: MutableState<String?>,
    val consumedNavigationRestoreRequestVersionState: MutableLongState,
    val detailSelectedSeasonNumberState: MutableState<Int?>,
    val detailSelectedEpisodeIdState: MutableState<Int?>,
    val detailEpisodeFocusRequestCounterState: MutableLongState,
    val detailEpisodeFocusRequestState: MutableState<VodEpisodeFocusRequest?>,
    val pageSortFocusRequester: FocusRequester,
    val gridSortFocusRequester: FocusRequester,
    val gridGenreFilterFocusRequester: FocusRequester,
    val gridQualityFilterFocusRequester: FocusRequester,
    val gridDecadeFilterFocusRequester: FocusRequester,
    val gridBackFocusRequester: FocusRequester,
    val topContentFocusRequester: FocusRequester,
    val seeAllContentFocusRequester: FocusRequester,
    val entryFallbackFocusRequester: FocusRequester,
    val detailFocusGuardRequester: FocusRequester,
    val seeAllGridState: LazyGridState,
    val firstContentFocusRequesterState: MutableState<FocusRequester?>,
    val lastContentFocusRequesterState: MutableState<FocusRequester?>,
    val lastSeeAllContentFocusRequesterState: MutableState<FocusRequester?>,
    val seeAllFocusedItemStableKeyState: MutableState<String?>,
    val consumedEntryFocusRequestVersionState: MutableLongState,
    val entryFocusPendingState: MutableState<Boolean>,
    val entryFallbackFocusRequestedState: MutableState<Boolean>,
    val entryFallbackHasFocusState: MutableState<Boolean>,
    val initialContentFocusAppliedState: MutableState<Boolean>,
    val detailFocusHandoffActiveState: MutableState<Boolean>,
    val detailFocusHandoffVersionState: MutableLongState,
    val detailMenuReturnFocusRequestVersionState: MutableLongState
)
