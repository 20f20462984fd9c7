/*
 * Runs as a suspend function value that resumes a continue-watching item. It asks the repository
 * for a playback request, which comes back as a Result. On success it resets the action state to
 * Idle and passes the request, with all captured list, filter, sort, focus and detail state, to
 * startVodPlaybackWithSnapshot. On failure it stores an Error action state whose message comes
 * from the error classifier. The MutableState fields are only forwarded to that helper, so the
 * instance simply carries the screen's state to it.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.error.NerdyErrorArea
import com.nordavex.nerdypopcorn.error.NerdyErrorClassifier
import com.nordavex.nerdypopcorn.navigation.VodNavigationSnapshot
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import kotlinx.coroutines.CoroutineScope

/**
 * Resumes a continue-watching entry: builds its playback request and starts playback,
 * or shows a classified error when the request could not be created.
 */
internal class VodLibraryScreenVodLibraryScreenClosure71x1x1(
    private val vodRepository: VodRepository,
    private val progress: ContinueWatchingItem,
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
    private val detailSelectedEpisodeId: MutableState<Int?>,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Suspends until the repository returns. The two branches below exclude each other because a
     * Result holds either a value or an exception, so either playback starts or the error state is
     * set, never both.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // A failed Result does not throw here. It reaches the Error branch below instead of
        // escaping invoke.
        val playbackRequestResult = vodRepository.createPlaybackRequest(progress)
        // Idle is set before the helper runs, so any earlier loading or error action state is
        // cleared before playback begins.
        playbackRequestResult.onSuccess { request ->
            vodActionState.value = VodActionState.Idle
            // Every piece of screen state is handed over so the helper can record where the user
            // was. Both play callbacks go along, and the helper decides which one runs.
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
                request = request,
            )
        }
        // This is non-null only when the Result failed. The classifier gets the Vod area and a
        // default text, and the fixed title is shown alongside the resulting display message.
        playbackRequestResult.exceptionOrNull()?.let { error ->
            vodActionState.value = VodActionState.Error(
                title = "Video failed to load",
                message = NerdyErrorClassifier
                    .classify(error, NerdyErrorArea.Vod, "Unable to resume this video.")
                    .toDisplayMessage(),
            )
        }
    }
}
