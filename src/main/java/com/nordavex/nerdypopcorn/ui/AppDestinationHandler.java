/*
 * Turns a chosen AppDestination into a call to NerdyPopcornAppKt.onDestinationSelected and
 * supplies every reference that call needs. The constructor stores each argument in a final field
 * once. invoke casts its single argument to AppDestination, passes all fields in field-declaration
 * order with the destination last, and returns whatever onDestinationSelected returns. The class
 * keeps no state of its own besides these references, so two invokes differ only in the
 * destination passed and in what the referenced objects hold at that moment.
 */
package com.nordavex.nerdypopcorn.ui;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.navigation.AppDestination;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

import r0.p2_2;
import r0.z0_2;

/**
 * Each invoke handles one destination selection. The value passed must be an AppDestination, or
 * the cast in invoke throws ClassCastException; null passes the cast and reaches
 * onDestinationSelected as null.
 */
public final class AppDestinationHandler implements jb.Function1 {
  /**
   * Unlike the other fields this is a primitive, copied when the handler is built. A later change
   * to the caller's value is never seen by an existing handler, so a new handler must be created
   * to pick it up.
   */
  public final boolean allowForceSetupEntry;
  /**
   * This field and the other r0.a1_2 and z0_2 fields are only stored and forwarded. This class
   * never reads their contents, so what each one means is decided inside onDestinationSelected.
   */
  public final r0.a1_2 measuredSidebarWidthPxState;
  public final r0.a1_2 measuredSidebarWidthState;
  public final r0.a1_2 sidebarPanelSwapTokenState;
  public final GuideViewModel guideViewModel;
  public final r0.a1_2 showLiveTvCategoriesState;
  public final r0.a1_2 libraryGroupsState;
  public final r0.a1_2 preloadedFromSnapshotState;
  public final r0.a1_2 groupProgressMsState;
  public final r0.a1_2 libraryGroupsReloadNonceState;
  public final r0.a1_2 reloadLiveTvGroupsState;
  public final r0.a1_2 reloadMoviesGroupsState;
  public final r0.a1_2 reloadSeriesGroupsState;
  public final r0.a1_2 sportsReloadNonceState;
  public final r0.a1_2 browseGroupsReloadNonceState;
  public final r0.a1_2 browseGroupsState;
  /**
   * The recovery store, player and playback runtime go straight through to onDestinationSelected.
   * This class never calls methods on them itself.
   */
  public final StartupPlaybackRecoveryStore playbackRecoveryStore;
  public final ExoPlayer player;
  public final NppPlaybackRuntime playbackRuntime;
  public final r0.a1_2 previewPlayerState;
  public final r0.a1_2 previewPlayerWarmRequestKeyState;
  /**
   * The z0_2 fields are interleaved with the r0.a1_2 ones here, while the constructor lists every
   * z0_2 parameter in one block. invoke follows field order, not constructor order.
   */
  public final z0_2 lastForegroundSnapshotState;
  public final r0.a1_2 playbackSnapshotState;
  public final r0.a1_2 vodResumePreviewEntryState;
  public final r0.a1_2 refreshRestoreSnapshotState;
  public final r0.a1_2 routeActionModelState;
  public final z0_2 lastNonLivePrimaryDestinationState;
  public final AppSettings settings;
  public final r0.a1_2 restorePrimaryFocusState;
  public final r0.a1_2 restoreReturnSnapshotState;
  public final r0.a1_2 reloadLiveTvBrowseGroupsState;
  public final r0.a1_2 reloadMoviesBrowseGroupsState;
  public final r0.a1_2 reloadSeriesBrowseGroupsState;
  public final r0.a1_2 browseGroupQueryState;
  public final NerdyPopcornAppContainer container;
  public final ub.y_2 uiScope;
  public final r0.a1_2 sportsPlaceholderActionState;
  public final r0.a1_2 preventAccountCreateBackReturnState;
  /**
   * currentRouteState, selectedDestinationState and accountStatusState are declared as p2_2, but
   * the constructor receives them as r0.a1_2 and assigns them directly. onDestinationSelected
   * therefore gets them through the p2_2 field type.
   */
  public final p2_2 currentRouteState;
  public final z0_2 liveTvSelectShieldBeforeMillisState;
  public final r0.a1_2 focusRequestTokenState;
  public final z0_2 drawerRequestVersionState;
  public final r0.a1_2 destinationHistoryState;
  public final p2_2 selectedDestinationState;
  public final p2_2 accountStatusState;
  public final r0.a1_2 pendingDestinationState;
  public final z0_2 lastDestinationChangeMillisState;
  public final z0_2 menuFocusTokenState;
  public final z0_2 contentFocusTokenState;
  public final r0.a1_2 showExitConfirmationState;
  public final z0_2 exitConfirmationOpenedAtState;
  public final z0_2 backPressTokenState;
  public final r0.a1_2 showSettingsState;
  public final r0.a1_2 showAccountState;
  public final z0_2 settingsOpenTokenState;
  public final r0.a1_2 showSetupState;
  public final r0.a1_2 showPortalReselectState;
  public final z0_2 setupOpenTokenState;
  public final z0_2 portalReselectTokenState;
  public final z0_2 accountOpenTokenState;
  public final r0.a1_2 launchSettingsCategoryState;
  public final r0.a1_2 mainMenuFocusState;

  /**
   * Parameters are grouped by type: the player, container, store, runtime, settings and view model
   * come first, then every z0_2, then every r0.a1_2, then uiScope and the boolean. This grouping
   * does not follow field order. Because most parameters share one of two types, swapping two of
   * them at a call site still compiles and silently wires the wrong holder into a field, so
   * callers must be checked by name, not by type.
   */
  public AppDestinationHandler(ExoPlayer player, NerdyPopcornAppContainer container, StartupPlaybackRecoveryStore playbackRecoveryStore, NppPlaybackRuntime playbackRuntime, AppSettings settings, GuideViewModel guideViewModel, z0_2 lastForegroundSnapshotState, z0_2 lastNonLivePrimaryDestinationState, z0_2 liveTvSelectShieldBeforeMillisState, z0_2 drawerRequestVersionState, z0_2 lastDestinationChangeMillisState, z0_2 menuFocusTokenState, z0_2 contentFocusTokenState, z0_2 exitConfirmationOpenedAtState, z0_2 backPressTokenState, z0_2 settingsOpenTokenState, z0_2 setupOpenTokenState, z0_2 portalReselectTokenState, z0_2 accountOpenTokenState, r0.a1_2 measuredSidebarWidthPxState, r0.a1_2 measuredSidebarWidthState, r0.a1_2 sidebarPanelSwapTokenState, r0.a1_2 showLiveTvCategoriesState, r0.a1_2 libraryGroupsState, r0.a1_2 preloadedFromSnapshotState, r0.a1_2 groupProgressMsState, r0.a1_2 libraryGroupsReloadNonceState, r0.a1_2 reloadLiveTvGroupsState, r0.a1_2 reloadMoviesGroupsState, r0.a1_2 reloadSeriesGroupsState, r0.a1_2 sportsReloadNonceState, r0.a1_2 browseGroupsReloadNonceState, r0.a1_2 browseGroupsState, r0.a1_2 previewPlayerState, r0.a1_2 previewPlayerWarmRequestKeyState, r0.a1_2 playbackSnapshotState, r0.a1_2 vodResumePreviewEntryState, r0.a1_2 refreshRestoreSnapshotState, r0.a1_2 routeActionModelState, r0.a1_2 restorePrimaryFocusState, r0.a1_2 restoreReturnSnapshotState, r0.a1_2 reloadLiveTvBrowseGroupsState, r0.a1_2 reloadMoviesBrowseGroupsState, r0.a1_2 reloadSeriesBrowseGroupsState, r0.a1_2 browseGroupQueryState, r0.a1_2 sportsPlaceholderActionState, r0.a1_2 preventAccountCreateBackReturnState, r0.a1_2 currentRouteState, r0.a1_2 focusRequestTokenState, r0.a1_2 destinationHistoryState, r0.a1_2 selectedDestinationState, r0.a1_2 accountStatusState, r0.a1_2 pendingDestinationState, r0.a1_2 showExitConfirmationState, r0.a1_2 showSettingsState, r0.a1_2 showAccountState, r0.a1_2 showSetupState, r0.a1_2 showPortalReselectState, r0.a1_2 launchSettingsCategoryState, r0.a1_2 mainMenuFocusState, ub.y_2 uiScope, boolean allowForceSetupEntry) {
    // Each assignment copies a reference only. The handler and its creator share the same objects,
    // so changes made through them are visible to both.
    this.allowForceSetupEntry = allowForceSetupEntry;
    this.measuredSidebarWidthPxState = measuredSidebarWidthPxState;
    this.measuredSidebarWidthState = measuredSidebarWidthState;
    this.sidebarPanelSwapTokenState = sidebarPanelSwapTokenState;
    this.guideViewModel = guideViewModel;
    this.showLiveTvCategoriesState = showLiveTvCategoriesState;
    this.libraryGroupsState = libraryGroupsState;
    this.preloadedFromSnapshotState = preloadedFromSnapshotState;
    this.groupProgressMsState = groupProgressMsState;
    this.libraryGroupsReloadNonceState = libraryGroupsReloadNonceState;
    this.reloadLiveTvGroupsState = reloadLiveTvGroupsState;
    this.reloadMoviesGroupsState = reloadMoviesGroupsState;
    this.reloadSeriesGroupsState = reloadSeriesGroupsState;
    this.sportsReloadNonceState = sportsReloadNonceState;
    this.browseGroupsReloadNonceState = browseGroupsReloadNonceState;
    this.browseGroupsState = browseGroupsState;
    this.playbackRecoveryStore = playbackRecoveryStore;
    this.player = player;
    this.playbackRuntime = playbackRuntime;
    this.previewPlayerState = previewPlayerState;
    this.previewPlayerWarmRequestKeyState = previewPlayerWarmRequestKeyState;
    this.lastForegroundSnapshotState = lastForegroundSnapshotState;
    this.playbackSnapshotState = playbackSnapshotState;
    this.vodResumePreviewEntryState = vodResumePreviewEntryState;
    this.refreshRestoreSnapshotState = refreshRestoreSnapshotState;
    this.routeActionModelState = routeActionModelState;
    this.lastNonLivePrimaryDestinationState = lastNonLivePrimaryDestinationState;
    this.settings = settings;
    this.restorePrimaryFocusState = restorePrimaryFocusState;
    this.restoreReturnSnapshotState = restoreReturnSnapshotState;
    this.reloadLiveTvBrowseGroupsState = reloadLiveTvBrowseGroupsState;
    this.reloadMoviesBrowseGroupsState = reloadMoviesBrowseGroupsState;
    this.reloadSeriesBrowseGroupsState = reloadSeriesBrowseGroupsState;
    this.browseGroupQueryState = browseGroupQueryState;
    this.container = container;
    this.uiScope = uiScope;
    this.sportsPlaceholderActionState = sportsPlaceholderActionState;
    this.preventAccountCreateBackReturnState = preventAccountCreateBackReturnState;
    this.currentRouteState = currentRouteState;
    this.liveTvSelectShieldBeforeMillisState = liveTvSelectShieldBeforeMillisState;
    this.focusRequestTokenState = focusRequestTokenState;
    this.drawerRequestVersionState = drawerRequestVersionState;
    this.destinationHistoryState = destinationHistoryState;
    this.selectedDestinationState = selectedDestinationState;
    this.accountStatusState = accountStatusState;
    this.pendingDestinationState = pendingDestinationState;
    this.lastDestinationChangeMillisState = lastDestinationChangeMillisState;
    this.menuFocusTokenState = menuFocusTokenState;
    this.contentFocusTokenState = contentFocusTokenState;
    this.showExitConfirmationState = showExitConfirmationState;
    this.exitConfirmationOpenedAtState = exitConfirmationOpenedAtState;
    this.backPressTokenState = backPressTokenState;
    this.showSettingsState = showSettingsState;
    this.showAccountState = showAccountState;
    this.settingsOpenTokenState = settingsOpenTokenState;
    this.showSetupState = showSetupState;
    this.showPortalReselectState = showPortalReselectState;
    this.setupOpenTokenState = setupOpenTokenState;
    this.portalReselectTokenState = portalReselectTokenState;
    this.accountOpenTokenState = accountOpenTokenState;
    this.launchSettingsCategoryState = launchSettingsCategoryState;
    this.mainMenuFocusState = mainMenuFocusState;
  }

  /**
   * Forwards one selection. mainMenuFocusState is read into a local first and passed second to
   * last, right before the destination. Reading it into a local has no other effect.
   */
  @Override
  public final Object invoke(Object value) {
    r0.a1_2 mainMenuFocus = this.mainMenuFocusState;
    // The cast is the only check on the argument. Any non-AppDestination value fails here before
    // onDestinationSelected runs.
    AppDestination destination = (AppDestination) value;
    // Argument positions must match onDestinationSelected's parameter list exactly. To add a
    // reference, add the field, the constructor parameter, the assignment and the argument
    // together, or the call stops lining up. The result is returned untouched, and exceptions from
    // the callee propagate because nothing here catches them.
    return NerdyPopcornAppKt.onDestinationSelected(allowForceSetupEntry, measuredSidebarWidthPxState, measuredSidebarWidthState, sidebarPanelSwapTokenState, guideViewModel, showLiveTvCategoriesState, libraryGroupsState, preloadedFromSnapshotState, groupProgressMsState, libraryGroupsReloadNonceState, reloadLiveTvGroupsState, reloadMoviesGroupsState, reloadSeriesGroupsState, sportsReloadNonceState, browseGroupsReloadNonceState, browseGroupsState, playbackRecoveryStore, player, playbackRuntime, previewPlayerState, previewPlayerWarmRequestKeyState, lastForegroundSnapshotState, playbackSnapshotState, vodResumePreviewEntryState, refreshRestoreSnapshotState, routeActionModelState, lastNonLivePrimaryDestinationState, settings, restorePrimaryFocusState, restoreReturnSnapshotState, reloadLiveTvBrowseGroupsState, reloadMoviesBrowseGroupsState, reloadSeriesBrowseGroupsState, browseGroupQueryState, container, uiScope, sportsPlaceholderActionState, preventAccountCreateBackReturnState, currentRouteState, liveTvSelectShieldBeforeMillisState, focusRequestTokenState, drawerRequestVersionState, destinationHistoryState, selectedDestinationState, accountStatusState, pendingDestinationState, lastDestinationChangeMillisState, menuFocusTokenState, contentFocusTokenState, showExitConfirmationState, exitConfirmationOpenedAtState, backPressTokenState, showSettingsState, showAccountState, settingsOpenTokenState, showSetupState, showPortalReselectState, setupOpenTokenState, portalReselectTokenState, accountOpenTokenState, launchSettingsCategoryState, mainMenuFocus, destination);
  }
}
