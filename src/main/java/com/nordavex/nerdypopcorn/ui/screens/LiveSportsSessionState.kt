/*
 * Groups the Compose state holders and a mutex used by the live sports flow. They cover select
 * long-press handling, the events overlay with its loading and error values, and the cached
 * channel library with the source id, hidden categories, visibility and organization it was built
 * for. They also cover the channel picker result and the selection progress and error. The class
 * has no behaviour, and callers read and write each MutableState directly.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.settings.CategoryVisibilitySettings
import com.nordavex.nerdypopcorn.settings.LiveTvSourceOrganization
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex

/**
 * Every field is a reference, so each holder of this object observes and mutates the same state.
 * Code touching the channel library fields can lock channelLibraryMutex to keep those updates in
 * sequence.
 */
internal class LiveSportsSessionState(
  val selectLongPressJobState: MutableState<Job?>,
  val selectLongPressHandledState: MutableState<Boolean>,
  val consumeOpeningSelectReleaseState: MutableState<Boolean>,
  val overlayVisibleState: MutableState<Boolean>,
  val overlayOpenVersionState: MutableLongState,
  val overlaySourceIdState: MutableState<String?>,
  val overlayEventsState: MutableState<List<SportsEventGroup>>,
  val overlayLoadingState: MutableState<Boolean>,
  val overlayErrorState: MutableState<String?>,
  val channelLibraryState: MutableState<SportsChannelLibrary?>,
  val channelLibrarySourceIdState: MutableState<String?>,
  val channelLibraryHiddenCategoryIdsState: MutableState<Set<String>>,
  val channelLibraryVisibilityState: MutableState<CategoryVisibilitySettings?>,
  val channelLibraryOrganizationState:
    MutableState<Pair<String, LiveTvSourceOrganization>?>,
  val searchHiddenCategoriesState: MutableState<Set<String>>,
  val channelLibraryLoadingState: MutableState<Boolean>,
  val selectedEventGroupIdState: MutableState<String?>,
  val channelPickerResultState: MutableState<SportsChannelPickerLoadResult?>,
  val channelPickerLoadingState: MutableState<Boolean>,
  val channelSelectionErrorState: MutableState<String?>,
  val channelSelectionInProgressState: MutableState<Boolean>,
  val channelLibraryMutex: Mutex,
)
