package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.SettingsRepository;
import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.domain.VodCategory;
import com.nordavex.nerdypopcorn.domain.VodContentType;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt;

/**
 * One Function0 class backs two actions, VOD category selection and playback recovery; the shared
 * Object fields are cast back by the branch for that variant.
 */
public final class VodLibraryScreenLauncher implements Function0 {
  // Selects which target invoke() forwards to; the Object fields hold different types per variant.
  public final int variant;
  public final Object categoryOrState;
  public final MutableState groupNameState;
  public final Object scopeOrState;
  public final Object contextOrState;
  public final Object repositoryOrState;
  public final Object contentTypeOrStore;
  public final MutableState loadStatusState;
  public final MutableState focusedMovieState;
  public final MutableState focusedSeriesState;
  public final MutableState showMovieDetailsState;
  public final MutableState showSeriesDetailsState;
  public final MutableState showCategoryPaneState;
  public final MutableState itemProgressState;
  public final MutableLongState detailsLoadTokenState;
  public final MutableState playbackStartingState;
  public final Object playerOrNonce;
  public final Function0 backToMainMenu;
  public final Object runtimeOrNonce;
  public final MutableState lastProgressSnapshotState;

  /**
   * Builds variant 1, category selection; the two MutableLongState nonces are stored in the player and runtime
   * slots that variant 0 uses for the ExoPlayer and NppPlaybackRuntime.
   */
  public VodLibraryScreenLauncher(VodCategory category, MutableState groupNameState, CoroutineScope scope, Context context, SettingsRepository repository, VodContentType type, MutableState loadStatusState, MutableState focusedMovieState, MutableState focusedSeriesState, MutableState showMovieDetailsState, MutableState showSeriesDetailsState, MutableState showCategoryPaneState, MutableState itemProgressState, MutableLongState detailsLoadTokenState, MutableState playbackStartingState, MutableLongState refreshNonce, Function0 backToMainMenu, MutableLongState exitRefreshNonce, MutableState lastProgressSnapshotState) {
    variant = 1;
    this.categoryOrState = category;
    this.groupNameState = groupNameState;
    this.scopeOrState = scope;
    this.contextOrState = context;
    this.repositoryOrState = repository;
    this.contentTypeOrStore = type;
    this.loadStatusState = loadStatusState;
    this.focusedMovieState = focusedMovieState;
    this.focusedSeriesState = focusedSeriesState;
    this.showMovieDetailsState = showMovieDetailsState;
    this.showSeriesDetailsState = showSeriesDetailsState;
    this.showCategoryPaneState = showCategoryPaneState;
    this.itemProgressState = itemProgressState;
    this.detailsLoadTokenState = detailsLoadTokenState;
    this.playbackStartingState = playbackStartingState;
    this.playerOrNonce = refreshNonce;
    this.backToMainMenu = backToMainMenu;
    this.runtimeOrNonce = exitRefreshNonce;
    this.lastProgressSnapshotState = lastProgressSnapshotState;
  }

  @Override
  public final Object invoke() {
    // Each branch must read the Object fields with the types its constructor stored there; reading
    // one variant's fields as the other's throws ClassCastException.
    switch (variant) {
      case 0:
        {
          StartupPlaybackRecoveryStore store = (StartupPlaybackRecoveryStore) contentTypeOrStore;
          ExoPlayer player = (ExoPlayer) playerOrNonce;
          NppPlaybackRuntime runtime = (NppPlaybackRuntime) runtimeOrNonce;
          // In variant 0 the first four Object slots carry the four recovery states, in
          // constructor order.
          MutableState recoveryRequestState = (MutableState) this.categoryOrState;
          MutableState recoveryProgressState = (MutableState) scopeOrState;
          MutableState recoveryResultState = (MutableState) contextOrState;
          MutableState recoveryErrorState = (MutableState) repositoryOrState;
          NerdyPopcornAppKt.runPlaybackRecoveryAction(backToMainMenu, groupNameState, loadStatusState, focusedMovieState, focusedSeriesState, showMovieDetailsState, showSeriesDetailsState, store, player, runtime, showCategoryPaneState, itemProgressState, detailsLoadTokenState, playbackStartingState, this.lastProgressSnapshotState, recoveryRequestState, recoveryProgressState, recoveryResultState, recoveryErrorState);
          return Unit.INSTANCE;
        }
      // Any variant other than 0 is taken as category selection.
      default:
        {
          VodCategory category = (VodCategory) this.categoryOrState;
          CoroutineScope scope = (CoroutineScope) scopeOrState;
          Context context = (Context) contextOrState;
          SettingsRepository repository = (SettingsRepository) repositoryOrState;
          VodContentType type = (VodContentType) contentTypeOrStore;
          MutableLongState refreshNonce = (MutableLongState) playerOrNonce;
          MutableLongState exitRefreshNonce = (MutableLongState) runtimeOrNonce;
          MutableState lastProgressSnapshot = this.lastProgressSnapshotState;
          VodLibraryScreenKt.onVodCategorySelected(category, groupNameState, scope, context, repository, type, loadStatusState, focusedMovieState, focusedSeriesState, showMovieDetailsState, showSeriesDetailsState, showCategoryPaneState, itemProgressState, detailsLoadTokenState, playbackStartingState, refreshNonce, backToMainMenu, exitRefreshNonce, lastProgressSnapshot);
          return Unit.INSTANCE;
        }
    }
  }

  /**
   * Builds variant 0, playback recovery; the recovery states go into the slots that variant 1 uses
   * for category, scope, context and repository.
   */
  public VodLibraryScreenLauncher(Function0 backToMainMenu, MutableState groupNameState, MutableState loadStatusState, MutableState focusedMovieState, MutableState focusedSeriesState, MutableState showMovieDetailsState, MutableState showSeriesDetailsState, StartupPlaybackRecoveryStore store, ExoPlayer player, NppPlaybackRuntime runtime, MutableState showCategoryPaneState, MutableState itemProgressState, MutableLongState detailsLoadTokenState, MutableState playbackStartingState, MutableState lastProgressSnapshotState, MutableState recoveryRequestState, MutableState recoveryProgressState, MutableState recoveryResultState, MutableState recoveryErrorState) {
    variant = 0;
    this.backToMainMenu = backToMainMenu;
    this.groupNameState = groupNameState;
    this.loadStatusState = loadStatusState;
    this.focusedMovieState = focusedMovieState;
    this.focusedSeriesState = focusedSeriesState;
    this.showMovieDetailsState = showMovieDetailsState;
    this.showSeriesDetailsState = showSeriesDetailsState;
    this.contentTypeOrStore = store;
    this.playerOrNonce = player;
    this.runtimeOrNonce = runtime;
    this.showCategoryPaneState = showCategoryPaneState;
    this.itemProgressState = itemProgressState;
    this.detailsLoadTokenState = detailsLoadTokenState;
    this.playbackStartingState = playbackStartingState;
    this.lastProgressSnapshotState = lastProgressSnapshotState;
    this.categoryOrState = recoveryRequestState;
    this.scopeOrState = recoveryProgressState;
    this.contextOrState = recoveryResultState;
    this.repositoryOrState = recoveryErrorState;
  }
}
