/*
 * Turns four Compose state reads into a flow and hands each changed snapshot to
 * onNavigationSnapshotChanged; the scope argument is not used.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import com.nordavex.nerdypopcorn.navigation.SearchNavigationSnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Reports the query, focused result and scroll position whenever they change.
 */
internal class SearchScreenSearchScreenClosure8x1(
    private val onNavigationSnapshotChanged: (SearchNavigationSnapshot) -> Unit,
    private val resultsListState: LazyListState,
    private val query: MutableState<String>,
    private val focusedResultKey: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit
{
    // A snapshotFlow does not complete on its own, so collect suspends here until the coroutine
    // running it is cancelled.
    override suspend fun invoke(scope: CoroutineScope) {
        snapshotFlow {
            // Reading the scroll index and offset inside the block also subscribes to scroll
            // changes; distinctUntilChanged then drops any snapshot equal to the previous one.
            SearchNavigationSnapshot(
                query.value,
                focusedResultKey.value,
                resultsListState.firstVisibleItemIndex,
                resultsListState.firstVisibleItemScrollOffset
            )
        }.distinctUntilChanged().collect(onNavigationSnapshotChanged)
    }
}
