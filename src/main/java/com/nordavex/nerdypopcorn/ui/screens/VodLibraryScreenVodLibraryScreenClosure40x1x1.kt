/*
 * Implements a suspending action that builds a playback request for one episode of a series and
 * hands it on to start playback. It chooses between a request built from saved episode progress
 * and one built from the series and episode. On success it resets the action state to Idle and
 * passes the request, together with every captured piece of screen state, to
 * startVodPlaybackWithSnapshot. On failure it sets an Error state whose detail text comes from
 * classifying the throwable in the Vod area. The MutableState fields are held by reference, so any
 * writes made downstream land in the caller's own state holders.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.domain.Episode
import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress
import com.nordavex.nerdypopcorn.domain.toContinueWatchingItem
import com.nordavex.nerdypopcorn.error.NerdyErrorArea
import com.nordavex.nerdypopcorn.error.NerdyErrorClassifier
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.navigation.VodNavigationSnapshot
import kotlinx.coroutines.CoroutineScope

/**
 * All constructor values are captured once when the action is created, so the episode, progress
 * and screen state it uses are the ones current at that moment, not at invocation.
 */
internal class VodLibraryScreenVodLibraryScreenClosure40x1x1(
    private val progress: VodPlaybackProgress.Episode?,
    private val vodRepository: VodRepository,
    private val series: SeriesDetail,
    private val episode: Episode,
    private val vodActionState: MutableState<VodActionState>,
    private val onNavigationSnapshotChanged: (VodNavigationSnapshot?) -> Unit,
    private val onPlayVodWithPlayerPicker: (PlaybackRequest, VodNavigationSnapshot?) -> Unit,
    private val onPlayVod: (PlaybackRequest, VodNavigationSnapshot?) -> Unit,
    private val seeAllCategory: VodCategory?,
    private val seeAllGridState: LazyGridState,
    private val contentType: VodContentType,
    private val focusedMetadataRequest: MutableState<FocusedVodMetadataRequest?>,
    private val vodReturnContext: MutableState<VodReturnContext?>,
    private val pageSortOption: MutableState<VodSortOption>,
    private val focusedCategoryId: MutableState<String?>,
    private val seeAllSortOption: MutableState<VodSortOption>,
    private val seeAllGenreFilter: MutableState<String?>,
    private val seeAllQualityFilter: MutableState<String?>,
    private val seeAllDecadeFilter: MutableState<String?>,
    private val seeAllFocusedItemStableKey: MutableState<String?>,
    private val detailState: MutableState<VodDetailState>,
    private val detailSelectedSeasonNumber: MutableState<Int?>,
    private val detailSelectedEpisodeId: MutableState<Int?>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Resume from saved progress when the episode is partly watched, otherwise start it fresh.
        val result = if (progress?.isInProgress() == true) {
            // Inside this branch progress is smart-cast to non-null, because the `== true` check
            // is false for both a null progress and one whose isInProgress() returns false.
            vodRepository.createPlaybackRequest(progress.toContinueWatchingItem())
        } else {
            // Reached when progress is null or isInProgress() returns false, so only the series
            // and episode decide the request.
            vodRepository.createEpisodePlaybackRequest(series, episode)
        }
        // Exactly one of the two callbacks runs: onSuccess with the built request, or onFailure
        // with the throwable the repository reported.
        result
            .onSuccess { request ->
                vodActionState.value = VodActionState.Idle
                // The state is set to Idle before playback is started. withPlayerPicker is not
                // passed, so the callee's default applies, and that is the only difference from
                // the picker variant.
                startVodPlaybackWithSnapshot(
                    onNavigationSnapshotChanged = onNavigationSnapshotChanged,
                    onPlayVodWithPlayerPicker = onPlayVodWithPlayerPicker,
                    onPlayVod = onPlayVod,
                    seeAllCategory = seeAllCategory,
                    seeAllGridState = seeAllGridState,
                    contentType = contentType,
                    focusedMetadataRequest = focusedMetadataRequest,
                    vodReturnContext = vodReturnContext,
                    pageSortOption = pageSortOption,
                    focusedCategoryId = focusedCategoryId,
                    seeAllSortOption = seeAllSortOption,
                    seeAllGenreFilter = seeAllGenreFilter,
                    seeAllQualityFilter = seeAllQualityFilter,
                    seeAllDecadeFilter = seeAllDecadeFilter,
                    seeAllFocusedItemStableKey = seeAllFocusedItemStableKey,
                    detailState = detailState,
                    detailSelectedSeasonNumber = detailSelectedSeasonNumber,
                    detailSelectedEpisodeId = detailSelectedEpisodeId,
                    request = request
                )
            }
            .onFailure { throwable ->
                vodActionState.value = VodActionState.Error(
                    "Episode failed to load",
                    NerdyErrorClassifier.classify(throwable, NerdyErrorArea.Vod, "Unable to start this episode.").toDisplayMessage()
                )
            }
    }
}
