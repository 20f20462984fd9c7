package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

/**
 * Captures all state used by the guide screen action so a single Function0 can run
 * runGuideScreenAction without arguments.
 */
public final class GuideScreenLauncher implements Function0 {
  public final MutableLongState navigationRequestVersion;
  public final MutableLongState focusRequestVersion;
  public final MutableState sidebarAuthButtonEnabledState;
  public final MutableState lastKnownEpgRowsSummaryState;
  public final ExoPlayer player;
  public final MutableState sidebarFocusedPrimaryState;
  public final MutableState lastVisibleEpgRowsObservationState;
  public final GuideViewModel guideViewModel;
  public final MutableState destinationPlaceholderPrimaryActionState;
  public final MutableState destinationPlaceholderTitleState;
  public final MutableState destinationPlaceholderSubtitleState;
  public final MutableState destinationPlaceholderBackToMainActionState;
  public final MutableState routeActionModelState;
  public final MutableState lastLiveTvMenuActiveStateVersionState;
  public final MutableState epgWindowLoadStartedAtMsState;
  public final MutableState epgWindowLoadStartedAtStateVersionState;
  public final MutableState liveTvGuideBlankLabelLastSignatureState;
  public final MutableState liveTvGuideBlankLabelSuppressedState;
  public final MutableState currentLiveOrDestinationRowKeyState;
  public final MutableState currentLiveChannelIdForEpgRequestState;
  public final MutableState epgProgressRowsState;
  public final MutableState guideRequestOwnerState;
  public final MutableState guideRequestStateVersionState;
  public final MutableState guideEpgRequestState;
  public final MutableLongState epgProgressLabelRefreshNonce;
  public final MutableLongState liveTvGuideContentRenderCount;
  public final MutableState liveTvGuideContentLoadedIssuedState;
  public final MutableState liveTvGuideContentRenderSignatureState;
  public final MutableState preventAccountCreateBackReturnState;
  public final MutableLongState liveTvGuideNetworkRequestCount;
  public final MutableLongState liveTvGuideRetryCount;
  /**
   * Plain boolean copied at construction; later changes by the caller are not seen by this
   * instance.
   */
  public final boolean deferPlaceholderBindings;
  public final StartupPlaybackRecoveryStore recoveryStore;
  public final NppPlaybackRuntime playbackRuntime;
  public final MutableState liveTvGuideNetworkLoadAttemptedState;
  public final MutableState liveTvGuideNetworkResultState;
  public final MutableLongState menuClickThrottleMs;
  public final MutableState liveTvGuideAuthoritativeRefreshLoggedState;
  public final MutableState previewPlayerWarmRequestKeyState;
  public final MutableLongState lastLiveTvMenuActiveIssuedAtMs;
  public final AppSettings settings;
  public final MutableState launchSettingsCategoryState;
  public final MutableState liveTvGuideRetryEventKeyState;
  public final MutableState showAccountScreenState;
  public final MutableState showStbPortalSetupScreenState;
  public final MutableState showStbPortalReselectScreenState;
  public final MutableState showMainMenuExitConfirmationState;
  public final NerdyPopcornAppContainer appContainer;
  public final CoroutineScope scope;
  public final State epgProgressLabelState;
  public final MutableLongState lastKnownEpgRowsStateVersion;
  public final MutableState lastKnownVisibleEpgRowsSummaryState;
  public final MutableLongState lastKnownEpgRowsIssuedAtMs;
  public final MutableState epgProgressLabelCacheKeyState;
  public final State epgProgressLabelCacheValueState;
  public final State authButtonActionState;
  public final MutableState sidebarClickThrottleState;
  public final MutableLongState sidebarClickThrottleMs;
  public final MutableState sidebarCurrentClickKeyState;
  public final MutableLongState liveTvGuideNetworkRequestWindowVersion;
  public final MutableLongState suppressUntilMs;
  public final MutableState liveTvGuideNetworkResultWindowKeyState;
  public final MutableState backToMainMenuState;
  public final MutableLongState lastNonLivePrimaryDestinationVersion;
  public final MutableState lastLiveTvDestinationSelectShieldState;
  public final MutableState deviceLockRevocationHandledState;
  public final MutableLongState warmRequestVersion;
  public final MutableLongState lockdownPlaybackVersion;
  public final MutableLongState primaryNavFocusRequestToken;
  public final MutableState lockdownPlaybackReasonState;
  public final MutableState warmStatusState;

  /**
   * Field, constructor and forwarding orders must agree by hand; most parameters share the MutableState
   * or MutableLongState types, so a swap compiles and only misbehaves at runtime.
   */
  public GuideScreenLauncher(MutableLongState navigationRequestVersion, MutableLongState focusRequestVersion, MutableState sidebarAuthButtonEnabledState, MutableState lastKnownEpgRowsSummaryState, ExoPlayer player, MutableState sidebarFocusedPrimaryState, MutableState lastVisibleEpgRowsObservationState, GuideViewModel guideViewModel, MutableState destinationPlaceholderPrimaryActionState, MutableState destinationPlaceholderTitleState, MutableState destinationPlaceholderSubtitleState, MutableState destinationPlaceholderBackToMainActionState, MutableState routeActionModelState, MutableState lastLiveTvMenuActiveStateVersionState, MutableState epgWindowLoadStartedAtMsState, MutableState epgWindowLoadStartedAtStateVersionState, MutableState liveTvGuideBlankLabelLastSignatureState, MutableState liveTvGuideBlankLabelSuppressedState, MutableState currentLiveOrDestinationRowKeyState, MutableState currentLiveChannelIdForEpgRequestState, MutableState epgProgressRowsState, MutableState guideRequestOwnerState, MutableState guideRequestStateVersionState, MutableState guideEpgRequestState, MutableLongState epgProgressLabelRefreshNonce, MutableLongState liveTvGuideContentRenderCount, MutableState liveTvGuideContentLoadedIssuedState, MutableState liveTvGuideContentRenderSignatureState, MutableState preventAccountCreateBackReturnState, MutableLongState liveTvGuideNetworkRequestCount, MutableLongState liveTvGuideRetryCount, boolean deferPlaceholderBindings, StartupPlaybackRecoveryStore recoveryStore, NppPlaybackRuntime playbackRuntime, MutableState liveTvGuideNetworkLoadAttemptedState, MutableState liveTvGuideNetworkResultState, MutableLongState menuClickThrottleMs, MutableState liveTvGuideAuthoritativeRefreshLoggedState, MutableState previewPlayerWarmRequestKeyState, MutableLongState lastLiveTvMenuActiveIssuedAtMs, AppSettings settings, MutableState launchSettingsCategoryState, MutableState liveTvGuideRetryEventKeyState, MutableState showAccountScreenState, MutableState showStbPortalSetupScreenState, MutableState showStbPortalReselectScreenState, MutableState showMainMenuExitConfirmationState, NerdyPopcornAppContainer appContainer, CoroutineScope scope, MutableState epgProgressLabelState, MutableLongState lastKnownEpgRowsStateVersion, MutableState lastKnownVisibleEpgRowsSummaryState, MutableLongState lastKnownEpgRowsIssuedAtMs, MutableState epgProgressLabelCacheKeyState, MutableState epgProgressLabelCacheValueState, MutableState authButtonActionState, MutableState sidebarClickThrottleState, MutableLongState sidebarClickThrottleMs, MutableState sidebarCurrentClickKeyState, MutableLongState liveTvGuideNetworkRequestWindowVersion, MutableLongState suppressUntilMs, MutableState liveTvGuideNetworkResultWindowKeyState, MutableState backToMainMenuState, MutableLongState lastNonLivePrimaryDestinationVersion, MutableState lastLiveTvDestinationSelectShieldState, MutableState deviceLockRevocationHandledState, MutableLongState warmRequestVersion, MutableLongState lockdownPlaybackVersion, MutableLongState primaryNavFocusRequestToken, MutableState lockdownPlaybackReasonState, MutableState warmStatusState) {
    this.navigationRequestVersion = navigationRequestVersion;
    this.focusRequestVersion = focusRequestVersion;
    this.sidebarAuthButtonEnabledState = sidebarAuthButtonEnabledState;
    this.lastKnownEpgRowsSummaryState = lastKnownEpgRowsSummaryState;
    this.player = player;
    this.sidebarFocusedPrimaryState = sidebarFocusedPrimaryState;
    this.lastVisibleEpgRowsObservationState = lastVisibleEpgRowsObservationState;
    this.guideViewModel = guideViewModel;
    this.destinationPlaceholderPrimaryActionState = destinationPlaceholderPrimaryActionState;
    this.destinationPlaceholderTitleState = destinationPlaceholderTitleState;
    this.destinationPlaceholderSubtitleState = destinationPlaceholderSubtitleState;
    this.destinationPlaceholderBackToMainActionState = destinationPlaceholderBackToMainActionState;
    this.routeActionModelState = routeActionModelState;
    this.lastLiveTvMenuActiveStateVersionState = lastLiveTvMenuActiveStateVersionState;
    this.epgWindowLoadStartedAtMsState = epgWindowLoadStartedAtMsState;
    this.epgWindowLoadStartedAtStateVersionState = epgWindowLoadStartedAtStateVersionState;
    this.liveTvGuideBlankLabelLastSignatureState = liveTvGuideBlankLabelLastSignatureState;
    this.liveTvGuideBlankLabelSuppressedState = liveTvGuideBlankLabelSuppressedState;
    this.currentLiveOrDestinationRowKeyState = currentLiveOrDestinationRowKeyState;
    this.currentLiveChannelIdForEpgRequestState = currentLiveChannelIdForEpgRequestState;
    this.epgProgressRowsState = epgProgressRowsState;
    this.guideRequestOwnerState = guideRequestOwnerState;
    this.guideRequestStateVersionState = guideRequestStateVersionState;
    this.guideEpgRequestState = guideEpgRequestState;
    this.epgProgressLabelRefreshNonce = epgProgressLabelRefreshNonce;
    this.liveTvGuideContentRenderCount = liveTvGuideContentRenderCount;
    this.liveTvGuideContentLoadedIssuedState = liveTvGuideContentLoadedIssuedState;
    this.liveTvGuideContentRenderSignatureState = liveTvGuideContentRenderSignatureState;
    this.preventAccountCreateBackReturnState = preventAccountCreateBackReturnState;
    this.liveTvGuideNetworkRequestCount = liveTvGuideNetworkRequestCount;
    this.liveTvGuideRetryCount = liveTvGuideRetryCount;
    this.deferPlaceholderBindings = deferPlaceholderBindings;
    this.recoveryStore = recoveryStore;
    this.playbackRuntime = playbackRuntime;
    this.liveTvGuideNetworkLoadAttemptedState = liveTvGuideNetworkLoadAttemptedState;
    this.liveTvGuideNetworkResultState = liveTvGuideNetworkResultState;
    this.menuClickThrottleMs = menuClickThrottleMs;
    this.liveTvGuideAuthoritativeRefreshLoggedState = liveTvGuideAuthoritativeRefreshLoggedState;
    this.previewPlayerWarmRequestKeyState = previewPlayerWarmRequestKeyState;
    this.lastLiveTvMenuActiveIssuedAtMs = lastLiveTvMenuActiveIssuedAtMs;
    this.settings = settings;
    this.launchSettingsCategoryState = launchSettingsCategoryState;
    this.liveTvGuideRetryEventKeyState = liveTvGuideRetryEventKeyState;
    this.showAccountScreenState = showAccountScreenState;
    this.showStbPortalSetupScreenState = showStbPortalSetupScreenState;
    this.showStbPortalReselectScreenState = showStbPortalReselectScreenState;
    this.showMainMenuExitConfirmationState = showMainMenuExitConfirmationState;
    this.appContainer = appContainer;
    this.scope = scope;
    this.epgProgressLabelState = epgProgressLabelState;
    this.lastKnownEpgRowsStateVersion = lastKnownEpgRowsStateVersion;
    this.lastKnownVisibleEpgRowsSummaryState = lastKnownVisibleEpgRowsSummaryState;
    this.lastKnownEpgRowsIssuedAtMs = lastKnownEpgRowsIssuedAtMs;
    this.epgProgressLabelCacheKeyState = epgProgressLabelCacheKeyState;
    this.epgProgressLabelCacheValueState = epgProgressLabelCacheValueState;
    this.authButtonActionState = authButtonActionState;
    this.sidebarClickThrottleState = sidebarClickThrottleState;
    this.sidebarClickThrottleMs = sidebarClickThrottleMs;
    this.sidebarCurrentClickKeyState = sidebarCurrentClickKeyState;
    this.liveTvGuideNetworkRequestWindowVersion = liveTvGuideNetworkRequestWindowVersion;
    this.suppressUntilMs = suppressUntilMs;
    this.liveTvGuideNetworkResultWindowKeyState = liveTvGuideNetworkResultWindowKeyState;
    this.backToMainMenuState = backToMainMenuState;
    this.lastNonLivePrimaryDestinationVersion = lastNonLivePrimaryDestinationVersion;
    this.lastLiveTvDestinationSelectShieldState = lastLiveTvDestinationSelectShieldState;
    this.deviceLockRevocationHandledState = deviceLockRevocationHandledState;
    this.warmRequestVersion = warmRequestVersion;
    this.lockdownPlaybackVersion = lockdownPlaybackVersion;
    this.primaryNavFocusRequestToken = primaryNavFocusRequestToken;
    this.lockdownPlaybackReasonState = lockdownPlaybackReasonState;
    this.warmStatusState = warmStatusState;
  }

  @Override
  public final Object invoke() {
    MutableState lockdownPlaybackReason = lockdownPlaybackReasonState;
    MutableState warmStatus = warmStatusState;
    // The arguments follow runGuideScreenAction's parameter order exactly; keep it in step with
    // any change to that signature.
    NerdyPopcornAppKt.runGuideScreenAction(navigationRequestVersion, focusRequestVersion, sidebarAuthButtonEnabledState, lastKnownEpgRowsSummaryState, player, sidebarFocusedPrimaryState, lastVisibleEpgRowsObservationState, guideViewModel, destinationPlaceholderPrimaryActionState, destinationPlaceholderTitleState, destinationPlaceholderSubtitleState, destinationPlaceholderBackToMainActionState, routeActionModelState, lastLiveTvMenuActiveStateVersionState, epgWindowLoadStartedAtMsState, epgWindowLoadStartedAtStateVersionState, liveTvGuideBlankLabelLastSignatureState, liveTvGuideBlankLabelSuppressedState, currentLiveOrDestinationRowKeyState, currentLiveChannelIdForEpgRequestState, epgProgressRowsState, guideRequestOwnerState, guideRequestStateVersionState, guideEpgRequestState, epgProgressLabelRefreshNonce, liveTvGuideContentRenderCount, liveTvGuideContentLoadedIssuedState, liveTvGuideContentRenderSignatureState, preventAccountCreateBackReturnState, liveTvGuideNetworkRequestCount, liveTvGuideRetryCount, deferPlaceholderBindings, recoveryStore, playbackRuntime, liveTvGuideNetworkLoadAttemptedState, liveTvGuideNetworkResultState, menuClickThrottleMs, liveTvGuideAuthoritativeRefreshLoggedState, previewPlayerWarmRequestKeyState, lastLiveTvMenuActiveIssuedAtMs, settings, launchSettingsCategoryState, liveTvGuideRetryEventKeyState, showAccountScreenState, showStbPortalSetupScreenState, showStbPortalReselectScreenState, showMainMenuExitConfirmationState, appContainer, scope, epgProgressLabelState, lastKnownEpgRowsStateVersion, lastKnownVisibleEpgRowsSummaryState, lastKnownEpgRowsIssuedAtMs, epgProgressLabelCacheKeyState, epgProgressLabelCacheValueState, authButtonActionState, sidebarClickThrottleState, sidebarClickThrottleMs, sidebarCurrentClickKeyState, liveTvGuideNetworkRequestWindowVersion, suppressUntilMs, liveTvGuideNetworkResultWindowKeyState, backToMainMenuState, lastNonLivePrimaryDestinationVersion, lastLiveTvDestinationSelectShieldState, deviceLockRevocationHandledState, warmRequestVersion, lockdownPlaybackVersion, primaryNavFocusRequestToken, lockdownPlaybackReason, warmStatus);
    return Unit.INSTANCE;
  }
}
