/*
 * Puts one of two VOD-related actions behind a no-argument callback. The first constructor
 * (variant 1) captures the inputs of VodLibraryScreenKt.onVodCategorySelected. The second (variant
 * 0) captures those of NerdyPopcornAppKt.runPlaybackRecoveryAction. Several Object fields are
 * shared slots whose type depends on which constructor was used, and invoke casts them back to
 * that constructor's types before forwarding everything and returning the callee's result. The
 * fixed-type fields, such as the focus, details and progress holders, are passed in both variants.
 */
package com.nordavex.nerdypopcorn.ui;

import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.SettingsRepository;
import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.domain.VodCategory;
import com.nordavex.nerdypopcorn.domain.VodContentType;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt;

import r0.z0_2;

public final class VodLibraryScreenLauncher implements jb.Function0 {
  // Selects which target invoke() forwards to; the Object fields hold different types per variant.
  public final int variant;
  /**
   * Contents of the slots by variant. categoryOrState holds a VodCategory (1) or the recovery
   * request holder (0). scopeOrState holds the ub.y_2 scope (1) or the recovery progress holder
   * (0). contextOrState holds a Context (1) or the recovery result holder (0). repositoryOrState
   * holds a SettingsRepository (1) or the recovery error holder (0).
   */
  public final Object categoryOrState;
  public final r0.a1_2 groupNameState;
  public final Object scopeOrState;
  public final Object contextOrState;
  public final Object repositoryOrState;
  /**
   * Holds a VodContentType in variant 1 and the StartupPlaybackRecoveryStore in variant 0.
   */
  public final Object contentTypeOrStore;
  public final r0.a1_2 loadStatusState;
  public final r0.a1_2 focusedMovieState;
  public final r0.a1_2 focusedSeriesState;
  public final r0.a1_2 showMovieDetailsState;
  public final r0.a1_2 showSeriesDetailsState;
  public final r0.a1_2 showCategoryPaneState;
  public final r0.a1_2 itemProgressState;
  public final z0_2 detailsLoadTokenState;
  public final r0.a1_2 playbackStartingState;
  /**
   * Holds the refresh nonce in variant 1 and the ExoPlayer in variant 0. runtimeOrNonce likewise
   * holds the exit refresh nonce (1) or the NppPlaybackRuntime (0).
   */
  public final Object playerOrNonce;
  public final jb.Function0 backToMainMenu;
  public final Object runtimeOrNonce;
  public final r0.a1_2 lastProgressSnapshotState;

  /**
   * This constructor's parameter order is the argument order used for onVodCategorySelected. A new
   * parameter therefore needs a field, a matching cast in the default branch and the same position
   * in that call.
   */
  public VodLibraryScreenLauncher(VodCategory category, r0.a1_2 groupNameState, ub.y_2 scope, Context context, SettingsRepository repository, VodContentType type, r0.a1_2 loadStatusState, r0.a1_2 focusedMovieState, r0.a1_2 focusedSeriesState, r0.a1_2 showMovieDetailsState, r0.a1_2 showSeriesDetailsState, r0.a1_2 showCategoryPaneState, r0.a1_2 itemProgressState, z0_2 detailsLoadTokenState, r0.a1_2 playbackStartingState, z0_2 refreshNonce, jb.Function0 backToMainMenu, z0_2 exitRefreshNonce, r0.a1_2 lastProgressSnapshotState) {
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
    switch (variant) {
      case 0:
        {
          // Each cast must match what the variant 0 constructor stored. variant is final, so a
          // launcher built by the other constructor never reaches this branch.
          StartupPlaybackRecoveryStore store = (StartupPlaybackRecoveryStore) contentTypeOrStore;
          ExoPlayer player = (ExoPlayer) playerOrNonce;
          NppPlaybackRuntime runtime = (NppPlaybackRuntime) runtimeOrNonce;
          r0.a1_2 recoveryRequestState = (r0.a1_2) this.categoryOrState;
          r0.a1_2 recoveryProgressState = (r0.a1_2) scopeOrState;
          r0.a1_2 recoveryResultState = (r0.a1_2) contextOrState;
          r0.a1_2 recoveryErrorState = (r0.a1_2) repositoryOrState;
          // The four recovery holders go last, after lastProgressSnapshotState. This mirrors the
          // variant 0 constructor's parameter order rather than field order.
          return NerdyPopcornAppKt.runPlaybackRecoveryAction(backToMainMenu, groupNameState, loadStatusState, focusedMovieState, focusedSeriesState, showMovieDetailsState, showSeriesDetailsState, store, player, runtime, showCategoryPaneState, itemProgressState, detailsLoadTokenState, playbackStartingState, this.lastProgressSnapshotState, recoveryRequestState, recoveryProgressState, recoveryResultState, recoveryErrorState);
        }
      // Handles variant 1, and would also take any other value, but only 0 and 1 are ever set.
      default:
        {
          VodCategory category = (VodCategory) this.categoryOrState;
          ub.y_2 scope = (ub.y_2) scopeOrState;
          Context context = (Context) contextOrState;
          SettingsRepository repository = (SettingsRepository) repositoryOrState;
          VodContentType type = (VodContentType) contentTypeOrStore;
          z0_2 refreshNonce = (z0_2) playerOrNonce;
          z0_2 exitRefreshNonce = (z0_2) runtimeOrNonce;
          r0.a1_2 lastProgressSnapshot = this.lastProgressSnapshotState;
          return VodLibraryScreenKt.onVodCategorySelected(category, groupNameState, scope, context, repository, type, loadStatusState, focusedMovieState, focusedSeriesState, showMovieDetailsState, showSeriesDetailsState, showCategoryPaneState, itemProgressState, detailsLoadTokenState, playbackStartingState, refreshNonce, backToMainMenu, exitRefreshNonce, lastProgressSnapshot);
        }
    }
  }

  /**
   * Fills every field, as final fields require. The shared slots receive the store, the player,
   * the runtime and the four recovery holders instead of the category-path values.
   */
  public VodLibraryScreenLauncher(jb.Function0 backToMainMenu, r0.a1_2 groupNameState, r0.a1_2 loadStatusState, r0.a1_2 focusedMovieState, r0.a1_2 focusedSeriesState, r0.a1_2 showMovieDetailsState, r0.a1_2 showSeriesDetailsState, StartupPlaybackRecoveryStore store, ExoPlayer player, NppPlaybackRuntime runtime, r0.a1_2 showCategoryPaneState, r0.a1_2 itemProgressState, z0_2 detailsLoadTokenState, r0.a1_2 playbackStartingState, r0.a1_2 lastProgressSnapshotState, r0.a1_2 recoveryRequestState, r0.a1_2 recoveryProgressState, r0.a1_2 recoveryResultState, r0.a1_2 recoveryErrorState) {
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
