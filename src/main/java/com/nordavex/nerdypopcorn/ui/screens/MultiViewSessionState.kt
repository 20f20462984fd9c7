/*
 * Bundles every Compose state holder that a multi-view session reads and writes, so one object can
 * be passed around instead of many separate holders. It covers the layout menu, tile count and
 * presentation, the actions row, the sports target, and the playlist, category and channel picker
 * panes with their focus indices and selections. It also holds tile requests, retry counters keyed
 * by integer, the channel lists and loading flag, and a Job with a handled flag for each of the
 * down and select long presses.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.player.SportsMultiViewEventContext
import kotlinx.coroutines.Job

/**
 * There are no defaults, so every holder must be created and supplied by the caller; the fields
 * are val, so each holder stays fixed while its value changes.
 */
internal class MultiViewSessionState(
    val layoutMenuVisibleState: MutableState<Boolean>,
    val tileCountState: MutableIntState,
    val presentationState: MutableState<MultiViewPresentation>,
    val actionsVisibleState: MutableState<Boolean>,
    val actionIndexState: MutableIntState,
    val sportsTargetState: MutableState<Channel?>,
    val sessionState: MutableLongState,
    val focusedTileIndexState: MutableIntState,
    val pickerVisibleState: MutableState<Boolean>,
    val playlistPaneVisibleState: MutableState<Boolean>,
    val selectedPlaylistIdState: MutableState<String?>,
    val focusedPlaylistIndexState: MutableIntState,
    val categoryPaneVisibleState: MutableState<Boolean>,
    val layoutOptionIndexState: MutableIntState,
    val focusedChannelIndexState: MutableIntState,
    val focusedCategoryIndexState: MutableIntState,
    val selectedCategoryIdState: MutableState<String?>,
    val tileRequestsState: MutableState<List<MultiViewTileRequest>>,
    val sportsEventContextsState: MutableState<Map<String, SportsMultiViewEventContext>>,
    val retryGenerationsState: MutableState<Map<Int, Int>>,
    val pickerChannelsState: MutableState<List<Channel>>,
    val allChannelsState: MutableState<List<Channel>>,
    val pickerLoadingState: MutableState<Boolean>,
    val pendingFocusChannelIdState: MutableState<String?>,
    val downLongPressJobState: MutableState<Job?>,
    val downLongPressHandledState: MutableState<Boolean>,
    val selectLongPressJobState: MutableState<Job?>,
    val selectLongPressHandledState: MutableState<Boolean>,
)
