/*
 * Captures 94 player-screen values at construction and, each time its three-argument invoke is
 * called, forwards all of them unchanged to PlayerScreenKt.playerScreenContent, followed by that
 * call's own three arguments. The constructor, the static create factory and invoke all use one
 * argument order, and every field is written only in the constructor, so each call on the same
 * instance sees the same references. No value is checked, copied or transformed here; any
 * validation, state reads or side effects happen inside playerScreenContent, whose return value
 * invoke hands back unchanged.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.ChannelLibraryRepository;
import com.nordavex.nerdypopcorn.data.LiveTvRepository;
import com.nordavex.nerdypopcorn.data.SportsRepository;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;
import com.nordavex.nerdypopcorn.player.PlayerViewModel;

import java.util.List;
import java.util.Map;
import java.util.Set;

import jb.c_2;
import jb.f_2;
import n4.d1_2;
import r0.a1_2;
import r0.k_2;
import r0.p2_2;
import r0.y0_2;
import r0.z0_2;
import w.s_2;

/**
 * Implements the same three-argument interface as ScreenContentLambda5, whose invoke also casts
 * its second and third arguments to k_2 and Integer; here the first argument is cast to s_2 rather
 * than b_2.
 */
public final class PlayerScreenContent implements f_2 {
    /**
     * One of three primitive booleans, with isCasting and isPip; their values are fixed when the
     * instance is built, so showing a different value takes a new instance rather than an update
     * to this one.
     */
    public final boolean isLive;
    /**
     * Raw List, like chapters, tracks, episodes and seasons, so no element type is checked here;
     * whatever elements playerScreenContent expects must be guaranteed by whoever builds this
     * object.
     */
    public final List queue;
    /**
     * Most fields share the a1_2 type, so swapping two of them in the constructor, create or
     * invoke argument lists still compiles and silently hands one value to the other's parameter;
     * keep all three lists in exactly the same order.
     */
    public final a1_2 positionState;
    public final a1_2 durationState;
    /**
     * The y0_2 fields form another same-type group, as do the z0_2 and p2_2 fields, so the swap
     * risk described for the a1_2 fields applies within each of these groups too.
     */
    public final y0_2 isBuffering;
    public final y0_2 isPlaying;
    public final a1_2 speedState;
    public final a1_2 subtitleState;
    public final a1_2 audioTrackState;
    public final List chapters;
    public final a1_2 qualityState;
    public final a1_2 captionState;
    public final y0_2 isMuted;
    public final y0_2 aspectState;
    /**
     * One of several p2_2 callbacks, with onBack, onNext, onSelect, onClose and onRetry; this
     * class only stores and forwards them and never calls any of them.
     */
    public final p2_2 onEvent;
    public final List tracks;
    /**
     * Raw Map stored by reference with no copy made here, so if the map object passed in is later
     * changed, playerScreenContent sees those changes on later invoke calls.
     */
    public final Map headers;
    public final a1_2 selectedState;
    public final PlaybackRequest playbackRequest;
    public final a1_2 resumeState;
    public final boolean isCasting;
    public final boolean isPip;
    public final a1_2 controlsState;
    public final a1_2 seekState;
    /**
     * Held by a final field for the life of this instance, so the view model stays reachable for
     * as long as this object does.
     */
    public final PlayerViewModel playerViewModel;
    public final a1_2 errorState;
    public final a1_2 loadingState;
    public final y0_2 finishedState;
    public final PlayerTarget playerTarget;
    public final y0_2 lockedState;
    public final z0_2 focusRequest;
    public final PreparedLiveChannelBrowserCatalog catalog;
    public final p2_2 onBack;
    public final p2_2 onNext;
    /**
     * Raw Set, passed through like the raw lists and the map, with no element type checked here.
     */
    public final Set favoriteIds;
    public final p2_2 onSelect;
    public final ub.y_2 coroutineScope;
    public final LiveTvRepository liveTvRepository;
    public final a1_2 liveChannelState;
    public final SportsRepository sportsRepository;
    public final p2_2 onClose;
    public final a1_2 searchQueryState;
    public final a1_2 sortState;
    public final a1_2 filterState;
    public final a1_2 pageState;
    public final a1_2 retryState;
    public final a1_2 refreshState;
    public final a1_2 menuState;
    public final a1_2 dialogState;
    public final a1_2 sheetState;
    public final a1_2 toastState;
    public final a1_2 tabState;
    public final a1_2 sectionState;
    public final a1_2 listState;
    public final a1_2 gridState;
    public final a1_2 selectionState;
    public final a1_2 highlightState;
    public final z0_2 focusTarget;
    /**
     * Typed with the same single-argument interface that SearchSummaryLambda implements, so an
     * instance of that class could be passed here; this class only stores and forwards it.
     */
    public final c_2 onItemClick;
    public final z0_2 anchorFocus;
    public final a1_2 hoverState;
    public final a1_2 pressedState;
    public final a1_2 dragState;
    public final a1_2 scrollPosState;
    public final a1_2 progressState;
    public final a1_2 bufferState;
    public final y0_2 isFavorite;
    public final List episodes;
    public final a1_2 episodeState;
    public final List seasons;
    public final a1_2 seasonState;
    public final d1_2 navigator;
    public final ChannelLibraryRepository channelLibrary;
    public final y0_2 isRefreshing;
    public final y0_2 isEmpty;
    public final a1_2 castState;
    public final a1_2 subtitleMenuState;
    public final a1_2 audioMenuState;
    public final a1_2 speedMenuState;
    public final a1_2 qualityMenuState;
    public final a1_2 chapterMenuState;
    public final a1_2 overlayState;
    public final a1_2 visibilityState;
    public final a1_2 gestureState;
    public final z0_2 focusOne;
    public final a1_2 timeoutState;
    public final z0_2 focusTwo;
    public final a1_2 thumbnailState;
    public final a1_2 previewState;
    /**
     * Written with its package prefix because a different y_2 type from ub is also used here, for
     * coroutineScope, and two types with the same simple name cannot both be imported.
     */
    public final m1.y_2 sizeConstraint;
    public final a1_2 errorMessageState;
    public final p2_2 onRetry;
    public final a1_2 focusStateA;
    /**
     * Last captured value; the three arguments that invoke receives are appended right after it.
     */
    public final z0_2 focusStateB;

    /**
     * Assigns each parameter to the field with the same name, in declaration order, with no null
     * checks and no copying; its parameter list must stay identical to create's and to the
     * argument order used in invoke.
     */
    public PlayerScreenContent(boolean isLive, List queue, a1_2 positionState, a1_2 durationState, y0_2 isBuffering, y0_2 isPlaying, a1_2 speedState, a1_2 subtitleState, a1_2 audioTrackState, List chapters, a1_2 qualityState, a1_2 captionState, y0_2 isMuted, y0_2 aspectState, p2_2 onEvent, List tracks, Map headers, a1_2 selectedState, PlaybackRequest playbackRequest, a1_2 resumeState, boolean isCasting, boolean isPip, a1_2 controlsState, a1_2 seekState, PlayerViewModel playerViewModel, a1_2 errorState, a1_2 loadingState, y0_2 finishedState, PlayerTarget playerTarget, y0_2 lockedState, z0_2 focusRequest, PreparedLiveChannelBrowserCatalog catalog, p2_2 onBack, p2_2 onNext, Set favoriteIds, p2_2 onSelect, ub.y_2 coroutineScope, LiveTvRepository liveTvRepository, a1_2 liveChannelState, SportsRepository sportsRepository, p2_2 onClose, a1_2 searchQueryState, a1_2 sortState, a1_2 filterState, a1_2 pageState, a1_2 retryState, a1_2 refreshState, a1_2 menuState, a1_2 dialogState, a1_2 sheetState, a1_2 toastState, a1_2 tabState, a1_2 sectionState, a1_2 listState, a1_2 gridState, a1_2 selectionState, a1_2 highlightState, z0_2 focusTarget, c_2 onItemClick, z0_2 anchorFocus, a1_2 hoverState, a1_2 pressedState, a1_2 dragState, a1_2 scrollPosState, a1_2 progressState, a1_2 bufferState, y0_2 isFavorite, List episodes, a1_2 episodeState, List seasons, a1_2 seasonState, d1_2 navigator, ChannelLibraryRepository channelLibrary, y0_2 isRefreshing, y0_2 isEmpty, a1_2 castState, a1_2 subtitleMenuState, a1_2 audioMenuState, a1_2 speedMenuState, a1_2 qualityMenuState, a1_2 chapterMenuState, a1_2 overlayState, a1_2 visibilityState, a1_2 gestureState, z0_2 focusOne, a1_2 timeoutState, z0_2 focusTwo, a1_2 thumbnailState, a1_2 previewState, m1.y_2 sizeConstraint, a1_2 errorMessageState, p2_2 onRetry, a1_2 focusStateA, z0_2 focusStateB) {
        this.isLive = isLive;
        this.queue = queue;
        this.positionState = positionState;
        this.durationState = durationState;
        this.isBuffering = isBuffering;
        this.isPlaying = isPlaying;
        this.speedState = speedState;
        this.subtitleState = subtitleState;
        this.audioTrackState = audioTrackState;
        this.chapters = chapters;
        this.qualityState = qualityState;
        this.captionState = captionState;
        this.isMuted = isMuted;
        this.aspectState = aspectState;
        this.onEvent = onEvent;
        this.tracks = tracks;
        this.headers = headers;
        this.selectedState = selectedState;
        this.playbackRequest = playbackRequest;
        this.resumeState = resumeState;
        this.isCasting = isCasting;
        this.isPip = isPip;
        this.controlsState = controlsState;
        this.seekState = seekState;
        this.playerViewModel = playerViewModel;
        this.errorState = errorState;
        this.loadingState = loadingState;
        this.finishedState = finishedState;
        this.playerTarget = playerTarget;
        this.lockedState = lockedState;
        this.focusRequest = focusRequest;
        this.catalog = catalog;
        this.onBack = onBack;
        this.onNext = onNext;
        this.favoriteIds = favoriteIds;
        this.onSelect = onSelect;
        this.coroutineScope = coroutineScope;
        this.liveTvRepository = liveTvRepository;
        this.liveChannelState = liveChannelState;
        this.sportsRepository = sportsRepository;
        this.onClose = onClose;
        this.searchQueryState = searchQueryState;
        this.sortState = sortState;
        this.filterState = filterState;
        this.pageState = pageState;
        this.retryState = retryState;
        this.refreshState = refreshState;
        this.menuState = menuState;
        this.dialogState = dialogState;
        this.sheetState = sheetState;
        this.toastState = toastState;
        this.tabState = tabState;
        this.sectionState = sectionState;
        this.listState = listState;
        this.gridState = gridState;
        this.selectionState = selectionState;
        this.highlightState = highlightState;
        this.focusTarget = focusTarget;
        this.onItemClick = onItemClick;
        this.anchorFocus = anchorFocus;
        this.hoverState = hoverState;
        this.pressedState = pressedState;
        this.dragState = dragState;
        this.scrollPosState = scrollPosState;
        this.progressState = progressState;
        this.bufferState = bufferState;
        this.isFavorite = isFavorite;
        this.episodes = episodes;
        this.episodeState = episodeState;
        this.seasons = seasons;
        this.seasonState = seasonState;
        this.navigator = navigator;
        this.channelLibrary = channelLibrary;
        this.isRefreshing = isRefreshing;
        this.isEmpty = isEmpty;
        this.castState = castState;
        this.subtitleMenuState = subtitleMenuState;
        this.audioMenuState = audioMenuState;
        this.speedMenuState = speedMenuState;
        this.qualityMenuState = qualityMenuState;
        this.chapterMenuState = chapterMenuState;
        this.overlayState = overlayState;
        this.visibilityState = visibilityState;
        this.gestureState = gestureState;
        this.focusOne = focusOne;
        this.timeoutState = timeoutState;
        this.focusTwo = focusTwo;
        this.thumbnailState = thumbnailState;
        this.previewState = previewState;
        this.sizeConstraint = sizeConstraint;
        this.errorMessageState = errorMessageState;
        this.onRetry = onRetry;
        this.focusStateA = focusStateA;
        this.focusStateB = focusStateB;
    }

    /**
     * Static factory that passes all 94 arguments to the constructor in the same order and adds no
     * checks, so calling the constructor directly gives the same result; for example, create(true,
     * ...) yields an instance whose invoke passes true as the first argument of
     * playerScreenContent.
     */
    public static PlayerScreenContent create(boolean isLive, List queue, a1_2 positionState, a1_2 durationState, y0_2 isBuffering, y0_2 isPlaying, a1_2 speedState, a1_2 subtitleState, a1_2 audioTrackState, List chapters, a1_2 qualityState, a1_2 captionState, y0_2 isMuted, y0_2 aspectState, p2_2 onEvent, List tracks, Map headers, a1_2 selectedState, PlaybackRequest playbackRequest, a1_2 resumeState, boolean isCasting, boolean isPip, a1_2 controlsState, a1_2 seekState, PlayerViewModel playerViewModel, a1_2 errorState, a1_2 loadingState, y0_2 finishedState, PlayerTarget playerTarget, y0_2 lockedState, z0_2 focusRequest, PreparedLiveChannelBrowserCatalog catalog, p2_2 onBack, p2_2 onNext, Set favoriteIds, p2_2 onSelect, ub.y_2 coroutineScope, LiveTvRepository liveTvRepository, a1_2 liveChannelState, SportsRepository sportsRepository, p2_2 onClose, a1_2 searchQueryState, a1_2 sortState, a1_2 filterState, a1_2 pageState, a1_2 retryState, a1_2 refreshState, a1_2 menuState, a1_2 dialogState, a1_2 sheetState, a1_2 toastState, a1_2 tabState, a1_2 sectionState, a1_2 listState, a1_2 gridState, a1_2 selectionState, a1_2 highlightState, z0_2 focusTarget, c_2 onItemClick, z0_2 anchorFocus, a1_2 hoverState, a1_2 pressedState, a1_2 dragState, a1_2 scrollPosState, a1_2 progressState, a1_2 bufferState, y0_2 isFavorite, List episodes, a1_2 episodeState, List seasons, a1_2 seasonState, d1_2 navigator, ChannelLibraryRepository channelLibrary, y0_2 isRefreshing, y0_2 isEmpty, a1_2 castState, a1_2 subtitleMenuState, a1_2 audioMenuState, a1_2 speedMenuState, a1_2 qualityMenuState, a1_2 chapterMenuState, a1_2 overlayState, a1_2 visibilityState, a1_2 gestureState, z0_2 focusOne, a1_2 timeoutState, z0_2 focusTwo, a1_2 thumbnailState, a1_2 previewState, m1.y_2 sizeConstraint, a1_2 errorMessageState, p2_2 onRetry, a1_2 focusStateA, z0_2 focusStateB) {
        return new PlayerScreenContent(isLive, queue, positionState, durationState, isBuffering, isPlaying, speedState, subtitleState, audioTrackState, chapters, qualityState, captionState, isMuted, aspectState, onEvent, tracks, headers, selectedState, playbackRequest, resumeState, isCasting, isPip, controlsState, seekState, playerViewModel, errorState, loadingState, finishedState, playerTarget, lockedState, focusRequest, catalog, onBack, onNext, favoriteIds, onSelect, coroutineScope, liveTvRepository, liveChannelState, sportsRepository, onClose, searchQueryState, sortState, filterState, pageState, retryState, refreshState, menuState, dialogState, sheetState, toastState, tabState, sectionState, listState, gridState, selectionState, highlightState, focusTarget, onItemClick, anchorFocus, hoverState, pressedState, dragState, scrollPosState, progressState, bufferState, isFavorite, episodes, episodeState, seasons, seasonState, navigator, channelLibrary, isRefreshing, isEmpty, castState, subtitleMenuState, audioMenuState, speedMenuState, qualityMenuState, chapterMenuState, overlayState, visibilityState, gestureState, focusOne, timeoutState, focusTwo, thumbnailState, previewState, sizeConstraint, errorMessageState, onRetry, focusStateA, focusStateB);
    }

    /**
     * Casts the first argument to s_2, the second to k_2 and the third to Integer, then appends
     * them after the 94 fields. A value of another type throws ClassCastException at its cast,
     * before playerScreenContent runs, while null passes all three casts.
     */
    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        // The fields are read again on each call but, being final, always hold the references set
        // at construction; only the three trailing arguments can differ from one call to the next.
        return PlayerScreenKt.playerScreenContent(this.isLive, this.queue, this.positionState, this.durationState, this.isBuffering, this.isPlaying, this.speedState, this.subtitleState, this.audioTrackState, this.chapters, this.qualityState, this.captionState, this.isMuted, this.aspectState, this.onEvent, this.tracks, this.headers, this.selectedState, this.playbackRequest, this.resumeState, this.isCasting, this.isPip, this.controlsState, this.seekState, this.playerViewModel, this.errorState, this.loadingState, this.finishedState, this.playerTarget, this.lockedState, this.focusRequest, this.catalog, this.onBack, this.onNext, this.favoriteIds, this.onSelect, this.coroutineScope, this.liveTvRepository, this.liveChannelState, this.sportsRepository, this.onClose, this.searchQueryState, this.sortState, this.filterState, this.pageState, this.retryState, this.refreshState, this.menuState, this.dialogState, this.sheetState, this.toastState, this.tabState, this.sectionState, this.listState, this.gridState, this.selectionState, this.highlightState, this.focusTarget, this.onItemClick, this.anchorFocus, this.hoverState, this.pressedState, this.dragState, this.scrollPosState, this.progressState, this.bufferState, this.isFavorite, this.episodes, this.episodeState, this.seasons, this.seasonState, this.navigator, this.channelLibrary, this.isRefreshing, this.isEmpty, this.castState, this.subtitleMenuState, this.audioMenuState, this.speedMenuState, this.qualityMenuState, this.chapterMenuState, this.overlayState, this.visibilityState, this.gestureState, this.focusOne, this.timeoutState, this.focusTwo, this.thumbnailState, this.previewState, this.sizeConstraint, this.errorMessageState, this.onRetry, this.focusStateA, this.focusStateB, (s_2) scope, (k_2) composer, (Integer) changed);
    }
}
