package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.sync.Mutex;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

/**
 * Zero-argument callback that closes over every state holder and service the app shell needs, then
 * hands them unchanged to NerdyPopcornAppKt.supplyShellState each time it is invoked. The fields
 * are final, so one instance always supplies the same holders; new state requires a new instance.
 */
public final class ShellStateSupplier implements Function0 {
    public final CoroutineScope scope;
    public final MutableState playbackState;
    public final MutableState mediaState;
    public final State queueState;
    public final String sessionKey;
    public final Mutex navigator;
    public final State settingsState;
    public final MutableState libraryState;
    public final NerdyPopcornAppContainer appContainer;
    public final AppSettings settings;
    public final State searchState;
    public final MutableState detailsState;
    public final MutableState favoritesState;
    public final MutableState historyState;
    public final MutableState downloadsState;
    public final MutableState watchlistState;
    public final MutableState recentsState;
    public final StartupPlaybackRecoveryStore recoveryStore;
    public final ExoPlayer player;
    public final NppPlaybackRuntime runtime;
    public final MutableState castState;
    public final MutableState subtitleState;
    public final MutableLongState audioTrackState;
    public final MutableState trailerState;
    public final MutableState seasonState;
    public final MutableState episodeState;
    public final MutableState progressState;
    public final MutableLongState errorState;
    public final MutableLongState loadingState;
    public final MutableState ratingState;
    public final MutableState reviewState;
    public final boolean enabled;
    public final GuideViewModel guideModel;
    public final MutableState genreState;
    public final MutableState castListState;
    public final MutableLongState crewState;
    public final MutableState imageState;
    public final MutableState backdropState;
    public final MutableState posterState;
    public final MutableState logoState;
    public final MutableState tagState;
    public final MutableState keywordState;
    public final MutableLongState pickerState;
    public final MutableState sortState;
    public final State filterState;
    public final State groupState;
    public final MutableState sectionState;
    public final MutableLongState toggleState;
    public final MutableLongState dialogState;
    public final MutableLongState sheetState;
    public final MutableState bannerState;
    public final MutableLongState snackbarState;
    public final MutableLongState hintState;
    public final MutableLongState tipState;

    /**
     * Parameter order must match the field list and the order supplyShellState expects. Several
     * neighbours share the type MutableState or MutableLongState, so swapping two of them still compiles and silently
     * passes the wrong state. queueState, settingsState, searchState, filterState and groupState
     * are declared as MutableState here but stored in State fields, which only compiles if MutableState is
     * assignable to State.
     */
    public ShellStateSupplier(CoroutineScope scope, MutableState playbackState, MutableState mediaState, MutableState queueState, String sessionKey, Mutex navigator, MutableState settingsState, MutableState libraryState, NerdyPopcornAppContainer appContainer, AppSettings settings, MutableState searchState, MutableState detailsState, MutableState favoritesState, MutableState historyState, MutableState downloadsState, MutableState watchlistState, MutableState recentsState, StartupPlaybackRecoveryStore recoveryStore, ExoPlayer player, NppPlaybackRuntime runtime, MutableState castState, MutableState subtitleState, MutableLongState audioTrackState, MutableState trailerState, MutableState seasonState, MutableState episodeState, MutableState progressState, MutableLongState errorState, MutableLongState loadingState, MutableState ratingState, MutableState reviewState, boolean enabled, GuideViewModel guideModel, MutableState genreState, MutableState castListState, MutableLongState crewState, MutableState imageState, MutableState backdropState, MutableState posterState, MutableState logoState, MutableState tagState, MutableState keywordState, MutableLongState pickerState, MutableState sortState, MutableState filterState, MutableState groupState, MutableState sectionState, MutableLongState toggleState, MutableLongState dialogState, MutableLongState sheetState, MutableState bannerState, MutableLongState snackbarState, MutableLongState hintState, MutableLongState tipState) {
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

    /**
     * Does no work of its own: every call forwards the captured references, so any result or side
     * effect comes from supplyShellState and reflects the current contents of the holders, not
     * their values at construction.
     */
    @Override
    public final Object invoke() {
        // The last two arguments are read into locals before the call; the values passed are the
        // same as reading the fields directly.
        MutableLongState booleanStateRef = this.hintState;
        MutableLongState booleanStateRef2 = this.tipState;
        NerdyPopcornAppKt.supplyShellState(this.scope, this.playbackState, this.mediaState, this.queueState, this.sessionKey, this.navigator, this.settingsState, this.libraryState, this.appContainer, this.settings, this.searchState, this.detailsState, this.favoritesState, this.historyState, this.downloadsState, this.watchlistState, this.recentsState, this.recoveryStore, this.player, this.runtime, this.castState, this.subtitleState, this.audioTrackState, this.trailerState, this.seasonState, this.episodeState, this.progressState, this.errorState, this.loadingState, this.ratingState, this.reviewState, this.enabled, this.guideModel, this.genreState, this.castListState, this.crewState, this.imageState, this.backdropState, this.posterState, this.logoState, this.tagState, this.keywordState, this.pickerState, this.sortState, this.filterState, this.groupState, this.sectionState, this.toggleState, this.dialogState, this.sheetState, this.bannerState, this.snackbarState, booleanStateRef, booleanStateRef2);
        return Unit.INSTANCE;
    }
}
