/*
 * Bundles the app's shell-level objects and passes all of them to
 * NerdyPopcornAppKt.supplyShellState whenever invoke() runs. These include a scope, a navigator, a
 * session key string, the ExoPlayer, the playback runtime and recovery store, settings and many UI
 * state holders. The constructor assigns each argument to a public final field of the same name.
 * invoke() reads every field back in declaration order and returns the callee's result unchanged.
 * No field is reassigned after construction, so repeated calls hand over the same references each
 * time.
 */
package com.nordavex.nerdypopcorn.ui;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

import ub.y_2;
import r0.a1_2;
import r0.p2_2;
import r0.z0_2;

/**
 * Implementing jb.a_2 gives this class its single invoke() entry point; every field exists only to
 * supply that one call.
 */
public final class ShellStateSupplier implements jb.a_2 {
    public final y_2 scope;
    public final a1_2 playbackState;
    public final a1_2 mediaState;
    /**
     * queueState, settingsState, searchState, filterState and groupState are declared p2_2 but
     * arrive as a1_2 parameters, so the constructor's assignments depend on a1_2 values being
     * assignable to p2_2.
     */
    public final p2_2 queueState;
    /**
     * sessionKey is the only String field. It is stored and forwarded as given, with no check for
     * null or empty.
     */
    public final String sessionKey;
    /**
     * navigator is forwarded as the sixth argument and is never called here.
     */
    public final dc.a_2 navigator;
    public final p2_2 settingsState;
    public final a1_2 libraryState;
    public final NerdyPopcornAppContainer appContainer;
    public final AppSettings settings;
    public final p2_2 searchState;
    public final a1_2 detailsState;
    public final a1_2 favoritesState;
    public final a1_2 historyState;
    public final a1_2 downloadsState;
    public final a1_2 watchlistState;
    public final a1_2 recentsState;
    public final StartupPlaybackRecoveryStore recoveryStore;
    public final ExoPlayer player;
    public final NppPlaybackRuntime runtime;
    public final a1_2 castState;
    public final a1_2 subtitleState;
    public final z0_2 audioTrackState;
    public final a1_2 trailerState;
    public final a1_2 seasonState;
    public final a1_2 episodeState;
    public final a1_2 progressState;
    public final z0_2 errorState;
    public final z0_2 loadingState;
    public final a1_2 ratingState;
    public final a1_2 reviewState;
    /**
     * enabled is a primitive copied by value, so it keeps the flag as it was when this supplier
     * was built, whatever the caller does later.
     */
    public final boolean enabled;
    public final GuideViewModel guideModel;
    public final a1_2 genreState;
    public final a1_2 castListState;
    public final z0_2 crewState;
    public final a1_2 imageState;
    public final a1_2 backdropState;
    public final a1_2 posterState;
    public final a1_2 logoState;
    public final a1_2 tagState;
    public final a1_2 keywordState;
    public final z0_2 pickerState;
    public final a1_2 sortState;
    public final p2_2 filterState;
    public final p2_2 groupState;
    public final a1_2 sectionState;
    public final z0_2 toggleState;
    public final z0_2 dialogState;
    public final z0_2 sheetState;
    public final a1_2 bannerState;
    public final z0_2 snackbarState;
    public final z0_2 hintState;
    public final z0_2 tipState;

    /**
     * Parameters arrive in field declaration order and are assigned one for one without
     * validation. The object can therefore hold nulls, which invoke() passes on unchanged.
     */
    public ShellStateSupplier(y_2 scope, a1_2 playbackState, a1_2 mediaState, a1_2 queueState, String sessionKey, dc.a_2 navigator, a1_2 settingsState, a1_2 libraryState, NerdyPopcornAppContainer appContainer, AppSettings settings, a1_2 searchState, a1_2 detailsState, a1_2 favoritesState, a1_2 historyState, a1_2 downloadsState, a1_2 watchlistState, a1_2 recentsState, StartupPlaybackRecoveryStore recoveryStore, ExoPlayer player, NppPlaybackRuntime runtime, a1_2 castState, a1_2 subtitleState, z0_2 audioTrackState, a1_2 trailerState, a1_2 seasonState, a1_2 episodeState, a1_2 progressState, z0_2 errorState, z0_2 loadingState, a1_2 ratingState, a1_2 reviewState, boolean enabled, GuideViewModel guideModel, a1_2 genreState, a1_2 castListState, z0_2 crewState, a1_2 imageState, a1_2 backdropState, a1_2 posterState, a1_2 logoState, a1_2 tagState, a1_2 keywordState, z0_2 pickerState, a1_2 sortState, a1_2 filterState, a1_2 groupState, a1_2 sectionState, z0_2 toggleState, z0_2 dialogState, z0_2 sheetState, a1_2 bannerState, z0_2 snackbarState, z0_2 hintState, z0_2 tipState) {
        this.scope = scope;
        this.playbackState = playbackState;
        this.mediaState = mediaState;
        this.queueState = queueState;
        this.sessionKey = sessionKey;
        this.navigator = navigator;
        this.settingsState = settingsState;
        this.libraryState = libraryState;
        this.appContainer = appContainer;
        this.settings = settings;
        this.searchState = searchState;
        this.detailsState = detailsState;
        this.favoritesState = favoritesState;
        this.historyState = historyState;
        this.downloadsState = downloadsState;
        this.watchlistState = watchlistState;
        this.recentsState = recentsState;
        this.recoveryStore = recoveryStore;
        this.player = player;
        this.runtime = runtime;
        this.castState = castState;
        this.subtitleState = subtitleState;
        this.audioTrackState = audioTrackState;
        this.trailerState = trailerState;
        this.seasonState = seasonState;
        this.episodeState = episodeState;
        this.progressState = progressState;
        this.errorState = errorState;
        this.loadingState = loadingState;
        this.ratingState = ratingState;
        this.reviewState = reviewState;
        this.enabled = enabled;
        this.guideModel = guideModel;
        this.genreState = genreState;
        this.castListState = castListState;
        this.crewState = crewState;
        this.imageState = imageState;
        this.backdropState = backdropState;
        this.posterState = posterState;
        this.logoState = logoState;
        this.tagState = tagState;
        this.keywordState = keywordState;
        this.pickerState = pickerState;
        this.sortState = sortState;
        this.filterState = filterState;
        this.groupState = groupState;
        this.sectionState = sectionState;
        this.toggleState = toggleState;
        this.dialogState = dialogState;
        this.sheetState = sheetState;
        this.bannerState = bannerState;
        this.snackbarState = snackbarState;
        this.hintState = hintState;
        this.tipState = tipState;
    }

    @Override
    public final Object invoke() {
        // hintState and tipState are read into locals and passed as the last two arguments; the
        // locals change neither value nor order.
        z0_2 booleanStateRef = this.hintState;
        z0_2 booleanStateRef2 = this.tipState;
        // Many neighbouring arguments share the a1_2 or z0_2 type. Swapping two of them here would
        // still type-check while passing the wrong state, so keep this list in step with the field
        // order.
        return NerdyPopcornAppKt.supplyShellState(this.scope, this.playbackState, this.mediaState, this.queueState, this.sessionKey, this.navigator, this.settingsState, this.libraryState, this.appContainer, this.settings, this.searchState, this.detailsState, this.favoritesState, this.historyState, this.downloadsState, this.watchlistState, this.recentsState, this.recoveryStore, this.player, this.runtime, this.castState, this.subtitleState, this.audioTrackState, this.trailerState, this.seasonState, this.episodeState, this.progressState, this.errorState, this.loadingState, this.ratingState, this.reviewState, this.enabled, this.guideModel, this.genreState, this.castListState, this.crewState, this.imageState, this.backdropState, this.posterState, this.logoState, this.tagState, this.keywordState, this.pickerState, this.sortState, this.filterState, this.groupState, this.sectionState, this.toggleState, this.dialogState, this.sheetState, this.bannerState, this.snackbarState, booleanStateRef, booleanStateRef2);
    }
}
