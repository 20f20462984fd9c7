package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.components.SettingsRow
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.focus.wrappedVerticalFocusIndex
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Moves focus to the previous available row, wrapping around as wrappedVerticalFocusIndex decides.
 * It shares its path with the Done row handlers.
 */
private fun focusUpFromRow(
    index: Int,
    availability: List<Boolean>,
    focusRequesters: List<FocusRequester>,
    scope: CoroutineScope,
    requestJob: MutableState<Job?>,
    listState: LazyListState
) = requestWrappedCategoryManagerFocus(
    availability = availability,
    focusRequesters = focusRequesters,
    scope = scope,
    requestJob = requestJob,
    listState = listState,
    index = index,
    direction = VerticalFocusDirection.Up
)

private fun focusDownFromRow(
    index: Int,
    availability: List<Boolean>,
    focusRequesters: List<FocusRequester>,
    scope: CoroutineScope,
    requestJob: MutableState<Job?>,
    listState: LazyListState
) = requestWrappedCategoryManagerFocus(
    availability = availability,
    focusRequesters = focusRequesters,
    scope = scope,
    requestJob = requestJob,
    listState = listState,
    index = index,
    direction = VerticalFocusDirection.Down
)

@Composable
private fun CategoryManagerDoneRow(
    index: Int,
    focusRequesters: List<FocusRequester>,
    model: SettingsViewModel,
    availability: List<Boolean>,
    requestJob: MutableState<Job?>,
    scope: CoroutineScope,
    listState: LazyListState
) {
    // Every remember key covers a value the callback captures. A changed list or index builds a
    // new handler instead of keeping a stale one.
    SettingsRow(
        title = "Done",
        subtitle = "Return to Playlist settings.",
        trailingLabel = "Back",
        focusRequester = focusRequesters[index],
        onClick = remember(model) { playlistBackAction(model) },
        onUp = remember(availability, focusRequesters, requestJob, scope, listState, index) {
            focusUpFromDone(
                index,
                availability,
                focusRequesters,
                scope,
                requestJob,
                listState
            )
        },
        onDown = remember(availability, focusRequesters, requestJob, scope, listState, index) {
            focusDownFromDone(
                index,
                availability,
                focusRequesters,
                scope,
                requestJob,
                listState
            )
        }
    )
}

private fun focusUpFromDone(
    index: Int,
    availability: List<Boolean>,
    focusRequesters: List<FocusRequester>,
    scope: CoroutineScope,
    requestJob: MutableState<Job?>,
    listState: LazyListState
) = requestWrappedCategoryManagerFocus(
    availability = availability,
    focusRequesters = focusRequesters,
    scope = scope,
    requestJob = requestJob,
    listState = listState,
    index = index,
    direction = VerticalFocusDirection.Up
)

private fun focusDownFromDone(
    index: Int,
    availability: List<Boolean>,
    focusRequesters: List<FocusRequester>,
    scope: CoroutineScope,
    requestJob: MutableState<Job?>,
    listState: LazyListState
) = requestWrappedCategoryManagerFocus(
    availability = availability,
    focusRequesters = focusRequesters,
    scope = scope,
    requestJob = requestJob,
    listState = listState,
    index = index,
    direction = VerticalFocusDirection.Down
)

private fun requestCategoryManagerFocus(
    focusRequesters: List<FocusRequester>,
    scope: CoroutineScope,
    requestJob: MutableState<Job?>,
    listState: LazyListState,
    index: Int
) {
    // Indices outside the requester list are dropped here. A bad target then never reaches the
    // launch or cancels the request already in flight.
    if (index !in focusRequesters.indices) return
    // Cancel any pending request first, so that fast repeated key presses can't leave an older
    // launch scrolling or focusing a row after a newer one.
    requestJob.value?.cancel()
    requestJob.value = scope.launch {
        // Bring the target row into view before focusing it.
        val visible = listState.layoutInfo.visibleItemsInfo.any { it.index == index }
        // Rows that are not composed have no attached FocusRequester, so a row must be on screen
        // before it can take focus. scrollToItem only runs when the row is missing from the
        // visible items, which keeps visible rows from jumping.
        if (!visible) {
            listState.scrollToItem(index, 0)
        }
        // getOrNull repeats the bounds check because the list captured by the coroutine is only
        // read after the scroll suspends.
        focusRequesters.getOrNull(index)?.requestFocusSafely()
    }
}

private fun requestWrappedCategoryManagerFocus(
    availability: List<Boolean>,
    focusRequesters: List<FocusRequester>,
    scope: CoroutineScope,
    requestJob: MutableState<Job?>,
    listState: LazyListState,
    index: Int,
    direction: VerticalFocusDirection
) {
    // A null result means no available row can be reached in this direction, for example when
    // every entry in availability is false. Focus stays where it is and no job is started or
    // cancelled.
    val targetIndex = wrappedVerticalFocusIndex(
        currentIndex = index,
        direction = direction,
        availability = availability
    ) ?: return
    requestCategoryManagerFocus(
        focusRequesters = focusRequesters,
        scope = scope,
        requestJob = requestJob,
        listState = listState,
        index = targetIndex
    )
}
