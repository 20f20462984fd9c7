package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.navigation.AppDestination;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

/**
 * Holds every state object the destination-selection logic reads or writes, so one Function1
 * instance can be handed to the navigation UI and called with the chosen AppDestination.
 */
public final class AppDestinationHandler implements Function1 {
  /**
   * Passed through unchanged as the first argument of onDestinationSelected.
   */
  public final boolean allowForceSetupEntry;
  public final MutableState measuredSidebarWidthPxState;
  public final MutableState measuredSidebarWidthState;
  public final MutableState sidebarPanelSwapTokenState;
  public final GuideViewModel guideViewModel;
  public final MutableState showLiveTvCategoriesState;
  public final MutableState libraryGroupsState;
  public final MutableState preloadedFromSnapshotState;
  public final MutableState groupProgressMsState;
  public final MutableState libraryGroupsReloadNonceState;
  public final MutableState reloadLiveTvGroupsState;
  public final MutableState reloadMoviesGroupsState;
  public final MutableState reloadSeriesGroupsState;
  public final MutableState sportsReloadNonceState;
  public final MutableState browseGroupsReloadNonceState;
  public final MutableState browseGroupsState;
  public final StartupPlaybackRecoveryStore playbackRecoveryStore;
  public final ExoPlayer player;
  public final NppPlaybackRuntime playbackRuntime;
  public final MutableState previewPlayerState;
  public final MutableState previewPlayerWarmRequestKeyState;
  public final MutableLongState lastForegroundSnapshotState;
  public final MutableState playbackSnapshotState;
  public final MutableState vodResumePreviewEntryState;
  public final MutableState refreshRestoreSnapshotState;
  public final MutableState routeActionModelState;
  public final MutableLongState lastNonLivePrimaryDestinationState;
  public final AppSettings settings;
  public final MutableState restorePrimaryFocusState;
  public final MutableState restoreReturnSnapshotState;
  public final MutableState reloadLiveTvBrowseGroupsState;
  public final MutableState reloadMoviesBrowseGroupsState;
  public final MutableState reloadSeriesBrowseGroupsState;
  public final MutableState browseGroupQueryState;
  public final NerdyPopcornAppContainer container;
  public final CoroutineScope uiScope;
  public final MutableState sportsPlaceholderActionState;
  public final MutableState preventAccountCreateBackReturnState;
  public final State currentRouteState;
  public final MutableLongState liveTvSelectShieldBeforeMillisState;
  public final MutableState focusRequestTokenState;
  public final MutableLongState drawerRequestVersionState;
  public final MutableState destinationHistoryState;
  public final State selectedDestinationState;
  public final State accountStatusState;
  public final MutableState pendingDestinationState;
  public final MutableLongState lastDestinationChangeMillisState;
  public final MutableLongState menuFocusTokenState;
  public final MutableLongState contentFocusTokenState;
  public final MutableState showExitConfirmationState;
  public final MutableLongState exitConfirmationOpenedAtState;
  public final MutableLongState backPressTokenState;
  public final MutableState showSettingsState;
  public final MutableState showAccountState;
  public final MutableLongState settingsOpenTokenState;
  public final MutableState showSetupState;
  public final MutableState showPortalReselectState;
  public final MutableLongState setupOpenTokenState;
  public final MutableLongState portalReselectTokenState;
  public final MutableLongState accountOpenTokenState;
  public final MutableState launchSettingsCategoryState;
  public final MutableState mainMenuFocusState;

  /**
   * The constructor parameter order differs from the field order and from the forwarding call in
   * invoke, so adding or moving a state means updating all three places together; same-typed
   * states swapped by mistake still compile.
   */
  public AppDestinationHandler(ExoPlayer player, NerdyPopcornAppContainer container, StartupPlaybackRecoveryStore playbackRecoveryStore, NppPlaybackRuntime playbackRuntime, AppSettings settings, GuideViewModel guideViewModel, MutableLongState lastForegroundSnapshotState, MutableLongState lastNonLivePrimaryDestinationState, MutableLongState liveTvSelectShieldBeforeMillisState, MutableLongState drawerRequestVersionState, MutableLongState lastDestinationChangeMillisState, MutableLongState menuFocusTokenState, MutableLongState contentFocusTokenState, MutableLongState exitConfirmationOpenedAtState, MutableLongState backPressTokenState, MutableLongState settingsOpenTokenState, MutableLongState setupOpenTokenState, MutableLongState portalReselectTokenState, MutableLongState accountOpenTokenState, MutableState measuredSidebarWidthPxState, MutableState measuredSidebarWidthState, MutableState sidebarPanelSwapTokenState, MutableState showLiveTvCategoriesState, MutableState libraryGroupsState, MutableState preloadedFromSnapshotState, MutableState groupProgressMsState, MutableState libraryGroupsReloadNonceState, MutableState reloadLiveTvGroupsState, MutableState reloadMoviesGroupsState, MutableState reloadSeriesGroupsState, MutableState sportsReloadNonceState, MutableState browseGroupsReloadNonceState, MutableState browseGroupsState, MutableState previewPlayerState, MutableState previewPlayerWarmRequestKeyState, MutableState playbackSnapshotState, MutableState vodResumePreviewEntryState, MutableState refreshRestoreSnapshotState, MutableState routeActionModelState, MutableState restorePrimaryFocusState, MutableState restoreReturnSnapshotState, MutableState reloadLiveTvBrowseGroupsState, MutableState reloadMoviesBrowseGroupsState, MutableState reloadSeriesBrowseGroupsState, MutableState browseGroupQueryState, MutableState sportsPlaceholderActionState, MutableState preventAccountCreateBackReturnState, MutableState currentRouteState, MutableState focusRequestTokenState, MutableState destinationHistoryState, MutableState selectedDestinationState, MutableState accountStatusState, MutableState pendingDestinationState, MutableState showExitConfirmationState, MutableState showSettingsState, MutableState showAccountState, MutableState showSetupState, MutableState showPortalReselectState, MutableState launchSettingsCategoryState, MutableState mainMenuFocusState, CoroutineScope uiScope, boolean allowForceSetupEntry) {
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
   * The argument must be an AppDestination; any other type fails the cast with ClassCastException
   * before any state is touched.
   */
  @Override
  public final Object invoke(Object value) {
    MutableState mainMenuFocus = this.mainMenuFocusState;
    AppDestination destination = (AppDestination) value;
    // The arguments follow onDestinationSelected's parameter order, not the constructor's; most
    // are the same MutableState or MutableLongState type, so a reordering error would compile and silently wire the
    // wrong state.
    NerdyPopcornAppKt.onDestinationSelected(allowForceSetupEntry, measuredSidebarWidthPxState, measuredSidebarWidthState, sidebarPanelSwapTokenState, guideViewModel, showLiveTvCategoriesState, libraryGroupsState, preloadedFromSnapshotState, groupProgressMsState, libraryGroupsReloadNonceState, reloadLiveTvGroupsState, reloadMoviesGroupsState, reloadSeriesGroupsState, sportsReloadNonceState, browseGroupsReloadNonceState, browseGroupsState, playbackRecoveryStore, player, playbackRuntime, previewPlayerState, previewPlayerWarmRequestKeyState, lastForegroundSnapshotState, playbackSnapshotState, vodResumePreviewEntryState, refreshRestoreSnapshotState, routeActionModelState, lastNonLivePrimaryDestinationState, settings, restorePrimaryFocusState, restoreReturnSnapshotState, reloadLiveTvBrowseGroupsState, reloadMoviesBrowseGroupsState, reloadSeriesBrowseGroupsState, browseGroupQueryState, container, uiScope, sportsPlaceholderActionState, preventAccountCreateBackReturnState, currentRouteState, liveTvSelectShieldBeforeMillisState, focusRequestTokenState, drawerRequestVersionState, destinationHistoryState, selectedDestinationState, accountStatusState, pendingDestinationState, lastDestinationChangeMillisState, menuFocusTokenState, contentFocusTokenState, showExitConfirmationState, exitConfirmationOpenedAtState, backPressTokenState, showSettingsState, showAccountState, settingsOpenTokenState, showSetupState, showPortalReselectState, setupOpenTokenState, portalReselectTokenState, accountOpenTokenState, launchSettingsCategoryState, mainMenuFocus, destination);
    return Unit.INSTANCE;
  }
}
