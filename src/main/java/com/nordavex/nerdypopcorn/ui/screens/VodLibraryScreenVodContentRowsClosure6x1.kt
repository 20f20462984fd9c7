/*
 * Restores focus to a home row after a return from a see-all view. It maps the pending category id
 * to a row target, scrolls there, waits one frame and requests focus on that row's first
 * requester. After the early return, exactly one of the two callbacks runs on every path.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafelyWhenReady
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class VodLibraryScreenVodContentRowsClosure6x1(
    private val restoreSeeAllFocusCategoryId: String?,
    private val restoreSeeAllFocusRequestId: Long,
    private val displayCategories: List<VodCategory>,
    private val continueWatching: List<ContinueWatchingItem>,
    private val onSeeAllFocusUnavailable: () -> Unit,
    private val listState: LazyListState,
    private val onSeeAllFocusRestored: () -> Unit,
    private val homeRowKeys: List<String>,
    private val topContentFocusRequester: FocusRequester,
    private val homeRowFirstFocusRequesters: Map<String, FocusRequester>,
    private val homeRowFocusJobDelegate: MutableState<Job?>,
    private val homeRowFocusRequestDelegate: MutableState<VodHomeRowFocusRequest?>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val categoryId = restoreSeeAllFocusCategoryId
        // A null category or a request id of zero or less means no restore is pending, so neither
        // callback runs.
        if (categoryId == null || restoreSeeAllFocusRequestId <= 0L) return
        val target = vodHomeRowRestoreTarget(categoryId, displayCategories.map(VodCategory::id), continueWatching.isNotEmpty())
        // A category missing from the displayed ids yields no target, which is reported as
        // unavailable.
        if (target == null) {
            Log.d("NerdyVodLibrary", "VOD see all restore fallback reason=category_missing category=$categoryId")
            onSeeAllFocusUnavailable()
            return
        }
        val requester = homeRowFirstFocusRequester(homeRowKeys, topContentFocusRequester, homeRowFirstFocusRequesters, target.rowKey)
        // Cancels any pending row focus job and clears any queued row focus request before this
        // restore scrolls and focuses.
        homeRowFocusJobDelegate.value?.cancel()
        homeRowFocusRequestDelegate.value = null
        // Offset 0 puts the target row at the top of the viewport; the following frame wait lets
        // it be laid out.
        listState.scrollToItem(target.lazyIndex, 0)
        withFrameNanos { }
        val focused = requester.requestFocusSafelyWhenReady("NerdyVodLibrary", "vod_home_view_all_return_$categoryId", "view_all_back", "request=$restoreSeeAllFocusRequestId row=${target.lazyIndex}", 8, 50L)
        Log.d("NerdyVodLibrary", "VOD see all restore ${if (focused) "focused" else "failed"} home row category=$categoryId lazyIndex=${target.lazyIndex} request=$restoreSeeAllFocusRequestId")
        // The boolean result from requestFocusSafelyWhenReady alone decides which callback runs.
        if (focused) {
            onSeeAllFocusRestored()
        } else {
            onSeeAllFocusUnavailable()
        }
    }
}
