/*
 * Holds the sixty-three values the player overlay needs and passes all of them to
 * PlayerScreenKt.playerOverlayContent, followed by the three invoke arguments. These include the
 * playback request, channel and category lists, the EPG, live TV, section-state and channel
 * library repositories, and many r0 values. There is a single body and no variant. invoke casts
 * its first argument to w.s_2 and its second to r0.k_2, and unboxes the third as an int. The field
 * order, the constructor parameter order and the argument order of the call are identical, and
 * that match keeps each value in its place.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.ChannelLibraryRepository;
import com.nordavex.nerdypopcorn.data.LiveTvRepository;
import com.nordavex.nerdypopcorn.domain.EpgRepository;
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistSectionStateRepository;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;
import com.nordavex.nerdypopcorn.player.PlayerViewModel;
import com.nordavex.nerdypopcorn.ui.components.LiveTvChannelBrowserCategory;

import java.util.List;
import java.util.Map;
import java.util.Set;

import r0.p2_2;

public final class PlayerScreenLambda implements jb.f_2 {
   /**
    * Every field is final, set once in the constructor and passed unchanged to the overlay
    * function on each invoke, so repeated calls see the same objects.
    */
   public final PlaybackRequest playbackRequest;
   public final boolean liveMode;
   public final List channels;
   public final LiveTvChannelBrowserCategory selectedCategory;
   public final List categories;
   public final EpgRepository epgRepository;
   public final boolean epgEnabled;
   public final Set favoriteIds;
   public final Map programsByChannel;
   public final ub.y_2 scope;
   public final LiveTvRepository liveTvRepository;
   /**
    * These four list-state fields are typed p2_2, while the constructor receives r0.a1_2 values.
    * The assignment compiles only because r0.a1_2 is assignable to p2_2, so changing either type
    * breaks the constructor.
    */
   public final p2_2 channelListState;
   public final p2_2 categoryListState;
   public final p2_2 sectionListState;
   public final p2_2 favoriteListState;
   public final MultiPlaylistSectionStateRepository sectionStateRepository;
   /**
    * Object-typed values such as the r0.z0_2, r0.y0_2 and r0.a1_2 fields are passed on as the same
    * references, not copies. Any change made through them inside the overlay function is seen by
    * every other holder of those objects.
    */
   public final r0.z0_2 browserVisible;
   public final boolean multiPlaylistEnabled;
   public final r0.y0_2 selectedCategoryIndex;
   public final r0.a1_2 selectedChannelState;
   public final r0.a1_2 focusedChannelState;
   public final ChannelLibraryRepository channelLibraryRepository;
   public final r0.a1_2 searchQueryState;
   public final r0.a1_2 sortModeState;
   public final r0.y0_2 focusedChannelIndex;
   public final r0.y0_2 focusedCategoryIndex;
   public final r0.a1_2 expandedSectionsState;
   public final r0.a1_2 collapsedSectionsState;
   public final r0.a1_2 pinnedChannelsState;
   /**
    * The playlists list and the playlistNames map are passed as references like the rest. A caller
    * that later changes these collections also changes what the next invoke passes.
    */
   public final List playlists;
   public final Map playlistNames;
   public final r0.a1_2 activePlaylistState;
   public final r0.a1_2 previewChannelState;
   public final r0.a1_2 previewProgramState;
   /**
    * Plain booleans such as liveMode, epgEnabled, multiPlaylistEnabled and tvMode are copied at
    * construction. A later change in the caller's values is not seen until a new instance is
    * built.
    */
   public final boolean tvMode;
   public final r0.a1_2 overlayModeState;
   public final r0.a1_2 lastInteractionState;
   public final PlayerViewModel playerViewModel;
   public final r0.a1_2 audioTracksState;
   public final r0.a1_2 subtitleTracksState;
   public final r0.y0_2 overlayPage;
   public final PlayerTarget playerTarget;
   public final r0.y0_2 zapIndex;
   public final r0.z0_2 controlsVisible;
   public final PreparedLiveChannelBrowserCatalog browserCatalog;
   public final jb.c_2 onChannelSelected;
   public final r0.a1_2 pendingChannelState;
   public final r0.z0_2 infoVisible;
   public final r0.a1_2 infoChannelState;
   public final r0.a1_2 infoProgramState;
   public final r0.z0_2 settingsVisible;
   public final r0.z0_2 tracksVisible;
   public final r0.a1_2 aspectRatioState;
   public final r0.a1_2 playbackSpeedState;
   public final r0.a1_2 sleepTimerState;
   public final r0.a1_2 recordingState;
   public final r0.z0_2 numberEntryVisible;
   public final r0.a1_2 numberEntryState;
   public final r0.a1_2 errorMessageState;
   public final r0.a1_2 statusMessageState;
   public final m1.y_2 focusRequester;
   public final r0.a1_2 toastState;
   public final r0.a1_2 retryState;

   /**
    * Takes all sixty-three values by position. A new value needs a field, a parameter and an
    * argument to playerOverlayContent at the same index in all three lists. Many parameters share
    * the type r0.a1_2, so a shifted value would land in the wrong place without a compile error.
    */
   public PlayerScreenLambda(PlaybackRequest playbackRequest, boolean liveMode, List channels, LiveTvChannelBrowserCategory selectedCategory, List categories, EpgRepository epgRepository, boolean epgEnabled, Set favoriteIds, Map programsByChannel, ub.y_2 scope, LiveTvRepository liveTvRepository, r0.a1_2 channelListState, r0.a1_2 categoryListState, r0.a1_2 sectionListState, r0.a1_2 favoriteListState, MultiPlaylistSectionStateRepository sectionStateRepository, r0.z0_2 browserVisible, boolean multiPlaylistEnabled, r0.y0_2 selectedCategoryIndex, r0.a1_2 selectedChannelState, r0.a1_2 focusedChannelState, ChannelLibraryRepository channelLibraryRepository, r0.a1_2 searchQueryState, r0.a1_2 sortModeState, r0.y0_2 focusedChannelIndex, r0.y0_2 focusedCategoryIndex, r0.a1_2 expandedSectionsState, r0.a1_2 collapsedSectionsState, r0.a1_2 pinnedChannelsState, List playlists, Map playlistNames, r0.a1_2 activePlaylistState, r0.a1_2 previewChannelState, r0.a1_2 previewProgramState, boolean tvMode, r0.a1_2 overlayModeState, r0.a1_2 lastInteractionState, PlayerViewModel playerViewModel, r0.a1_2 audioTracksState, r0.a1_2 subtitleTracksState, r0.y0_2 overlayPage, PlayerTarget playerTarget, r0.y0_2 zapIndex, r0.z0_2 controlsVisible, PreparedLiveChannelBrowserCatalog browserCatalog, jb.c_2 onChannelSelected, r0.a1_2 pendingChannelState, r0.z0_2 infoVisible, r0.a1_2 infoChannelState, r0.a1_2 infoProgramState, r0.z0_2 settingsVisible, r0.z0_2 tracksVisible, r0.a1_2 aspectRatioState, r0.a1_2 playbackSpeedState, r0.a1_2 sleepTimerState, r0.a1_2 recordingState, r0.z0_2 numberEntryVisible, r0.a1_2 numberEntryState, r0.a1_2 errorMessageState, r0.a1_2 statusMessageState, m1.y_2 focusRequester, r0.a1_2 toastState, r0.a1_2 retryState) {
      this.playbackRequest = playbackRequest;
      this.liveMode = liveMode;
      this.channels = channels;
      this.selectedCategory = selectedCategory;
      this.categories = categories;
      this.epgRepository = epgRepository;
      this.epgEnabled = epgEnabled;
      this.favoriteIds = favoriteIds;
      this.programsByChannel = programsByChannel;
      this.scope = scope;
      this.liveTvRepository = liveTvRepository;
      this.channelListState = channelListState;
      this.categoryListState = categoryListState;
      this.sectionListState = sectionListState;
      this.favoriteListState = favoriteListState;
      this.sectionStateRepository = sectionStateRepository;
      this.browserVisible = browserVisible;
      this.multiPlaylistEnabled = multiPlaylistEnabled;
      this.selectedCategoryIndex = selectedCategoryIndex;
      this.selectedChannelState = selectedChannelState;
      this.focusedChannelState = focusedChannelState;
      this.channelLibraryRepository = channelLibraryRepository;
      this.searchQueryState = searchQueryState;
      this.sortModeState = sortModeState;
      this.focusedChannelIndex = focusedChannelIndex;
      this.focusedCategoryIndex = focusedCategoryIndex;
      this.expandedSectionsState = expandedSectionsState;
      this.collapsedSectionsState = collapsedSectionsState;
      this.pinnedChannelsState = pinnedChannelsState;
      this.playlists = playlists;
      this.playlistNames = playlistNames;
      this.activePlaylistState = activePlaylistState;
      this.previewChannelState = previewChannelState;
      this.previewProgramState = previewProgramState;
      this.tvMode = tvMode;
      this.overlayModeState = overlayModeState;
      this.lastInteractionState = lastInteractionState;
      this.playerViewModel = playerViewModel;
      this.audioTracksState = audioTracksState;
      this.subtitleTracksState = subtitleTracksState;
      this.overlayPage = overlayPage;
      this.playerTarget = playerTarget;
      this.zapIndex = zapIndex;
      this.controlsVisible = controlsVisible;
      this.browserCatalog = browserCatalog;
      this.onChannelSelected = onChannelSelected;
      this.pendingChannelState = pendingChannelState;
      this.infoVisible = infoVisible;
      this.infoChannelState = infoChannelState;
      this.infoProgramState = infoProgramState;
      this.settingsVisible = settingsVisible;
      this.tracksVisible = tracksVisible;
      this.aspectRatioState = aspectRatioState;
      this.playbackSpeedState = playbackSpeedState;
      this.sleepTimerState = sleepTimerState;
      this.recordingState = recordingState;
      this.numberEntryVisible = numberEntryVisible;
      this.numberEntryState = numberEntryState;
      this.errorMessageState = errorMessageState;
      this.statusMessageState = statusMessageState;
      this.focusRequester = focusRequester;
      this.toastState = toastState;
      this.retryState = retryState;
   }

   @Override
   public final Object invoke(Object scopeArg, Object composerArg, Object flagsArg) {
      w.s_2 contentScope = (w.s_2)scopeArg;
      r0.k_2 composer = (r0.k_2)composerArg;
      // Unboxing throws ClassCastException for a non-Integer and NullPointerException for null,
      // before any stored value is used.
      int flags = (Integer)flagsArg;
      // Returns exactly what playerOverlayContent returns.
      return PlayerScreenKt.playerOverlayContent(this.playbackRequest, this.liveMode, this.channels, this.selectedCategory, this.categories, this.epgRepository, this.epgEnabled, this.favoriteIds, this.programsByChannel, this.scope, this.liveTvRepository, this.channelListState, this.categoryListState, this.sectionListState, this.favoriteListState, this.sectionStateRepository, this.browserVisible, this.multiPlaylistEnabled, this.selectedCategoryIndex, this.selectedChannelState, this.focusedChannelState, this.channelLibraryRepository, this.searchQueryState, this.sortModeState, this.focusedChannelIndex, this.focusedCategoryIndex, this.expandedSectionsState, this.collapsedSectionsState, this.pinnedChannelsState, this.playlists, this.playlistNames, this.activePlaylistState, this.previewChannelState, this.previewProgramState, this.tvMode, this.overlayModeState, this.lastInteractionState, this.playerViewModel, this.audioTracksState, this.subtitleTracksState, this.overlayPage, this.playerTarget, this.zapIndex, this.controlsVisible, this.browserCatalog, this.onChannelSelected, this.pendingChannelState, this.infoVisible, this.infoChannelState, this.infoProgramState, this.settingsVisible, this.tracksVisible, this.aspectRatioState, this.playbackSpeedState, this.sleepTimerState, this.recordingState, this.numberEntryVisible, this.numberEntryState, this.errorMessageState, this.statusMessageState, this.focusRequester, this.toastState, this.retryState, contentScope, composer, flags);
   }
}
