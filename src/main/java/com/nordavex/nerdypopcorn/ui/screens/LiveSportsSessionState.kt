package com.nordavex.nerdypopcorn.ui.screens

import dc.a_2
import kotlinx.coroutines.Job
import r0.a1_2
import r0.z0_2

/**
 * This groups the live sports overlay, channel library and channel picker state so that they share
 * one holder with one mutex.
 */
internal class LiveSportsSessionState(
  val selectLongPressJobState: a1_2<Job?>,
  val selectLongPressHandledState: a1_2<Boolean>,
  val consumeOpeningSelectReleaseState: a1_2<Boolean>,
  val overlayVisibleState: a1_2<Boolean>,
  val overlayOpenVersionState: z0_2,
  val overlaySourceIdState: a1_2<String?>,
  val overlayEventsState: a1_2<List<EntertainmentEvent>>,
  val overlayLoadingState: a1_2<Boolean>,
  val overlayErrorState: a1_2<String?>,
  val channelLibraryState: a1_2<LiveLibraryState?>,
  val channelLibrarySourceIdState: a1_2<String?>,
  val channelLibraryHiddenCategoryIdsState: a1_2<Set<String>>,
  val channelLibraryVisibilityState: a1_2<ChannelLibraryVisibility?>,
  val channelLibraryOrganizationState:
    a1_2<Pair<String, ChannelLibraryOrganization>?>,
  val searchHiddenCategoriesState: a1_2<List<Category>>,
  val channelLibraryLoadingState: a1_2<Boolean>,
  val selectedEventGroupIdState: a1_2<String?>,
  val channelPickerResultState: a1_2<EntertainmentChannelPickerResult?>,
  val channelPickerLoadingState: a1_2<Boolean>,
  val channelSelectionErrorState: a1_2<String?>,
  val channelSelectionInProgressState: a1_2<Boolean>,
  val channelLibraryMutex: a_2,
)
