/*
 * Packages the references that NerdyPopcornAppKt.runGuideScreenAction needs so the action can
 * later run with no arguments. The constructor stores each parameter in a final field of the same
 * name. invoke passes all of them back, in that same order, to runGuideScreenAction and returns
 * its result. Nothing is computed or checked here. Any reads or writes of the referenced holders,
 * player, view model or settings happen inside runGuideScreenAction; this object only fixes which
 * instances it receives.
 */
package com.nordavex.nerdypopcorn.ui;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

import r0.p2_2;
import r0.z0_2;

/**
 * Invoking twice runs the action twice with identical arguments. This class adds no de-duplication
 * or ordering of its own between calls.
 */
public final class GuideScreenLauncher implements jb.Function0 {
  /**
   * navigationRequestVersion and focusRequestVersion are the first parameter and the first
   * argument of the call. Like every z0_2 field they are forwarded as the same object on each
   * invoke and are never read here.
   */
  public final z0_2 navigationRequestVersion;
  public final z0_2 focusRequestVersion;
  public final r0.a1_2 sidebarAuthButtonEnabledState;
  public final r0.a1_2 lastKnownEpgRowsSummaryState;
  /**
   * The launcher holds the same ExoPlayer, recovery store and playback runtime instances its
   * creator passed. Whatever runGuideScreenAction does to them acts on the shared objects, not on
   * copies.
   */
  public final ExoPlayer player;
  public final r0.a1_2 sidebarFocusedPrimaryState;
  public final r0.a1_2 lastVisibleEpgRowsObservationState;
  public final GuideViewModel guideViewModel;
  /**
   * The four destination placeholder fields share one type and sit next to each other. Title must
   * stay before subtitle, and the primary action before the back-to-main action, because swapping
   * any two still compiles and hands the wrong holder to runGuideScreenAction.
   */
  public final r0.a1_2 destinationPlaceholderPrimaryActionState;
  public final r0.a1_2 destinationPlaceholderTitleState;
  public final r0.a1_2 destinationPlaceholderSubtitleState;
  public final r0.a1_2 destinationPlaceholderBackToMainActionState;
  public final r0.a1_2 routeActionModelState;
  public final r0.a1_2 lastLiveTvMenuActiveStateVersionState;
  public final r0.a1_2 epgWindowLoadStartedAtMsState;
  public final r0.a1_2 epgWindowLoadStartedAtStateVersionState;
  public final r0.a1_2 liveTvGuideBlankLabelLastSignatureState;
  public final r0.a1_2 liveTvGuideBlankLabelSuppressedState;
  /**
   * currentLiveOrDestinationRowKeyState, currentLiveChannelIdForEpgRequestState and the guide
   * request fields that follow all share the r0.a1_2 type. Their order in the call is the only
   * thing tying each one to its parameter.
   */
  public final r0.a1_2 currentLiveOrDestinationRowKeyState;
  public final r0.a1_2 currentLiveChannelIdForEpgRequestState;
  public final r0.a1_2 epgProgressRowsState;
  public final r0.a1_2 guideRequestOwnerState;
  public final r0.a1_2 guideRequestStateVersionState;
  public final r0.a1_2 guideEpgRequestState;
  /**
   * These two z0_2 fields sit between r0.a1_2 ones. Putting a z0_2 argument in an r0.a1_2 position
   * fails to compile, but two z0_2 arguments can trade places unnoticed.
   */
  public final z0_2 epgProgressLabelRefreshNonce;
  public final z0_2 liveTvGuideContentRenderCount;
  public final r0.a1_2 liveTvGuideContentLoadedIssuedState;
  public final r0.a1_2 liveTvGuideContentRenderSignatureState;
  public final r0.a1_2 preventAccountCreateBackReturnState;
  public final z0_2 liveTvGuideNetworkRequestCount;
  public final z0_2 liveTvGuideRetryCount;
  /**
   * The only primitive field, copied at construction. Changing the source flag later does not
   * change what an existing launcher passes, so a new launcher must be built to apply a new value.
   */
  public final boolean deferPlaceholderBindings;
  public final StartupPlaybackRecoveryStore recoveryStore;
  public final NppPlaybackRuntime playbackRuntime;
  public final r0.a1_2 liveTvGuideNetworkLoadAttemptedState;
  public final r0.a1_2 liveTvGuideNetworkResultState;
  /**
   * Typed z0_2, not long, so unlike deferPlaceholderBindings this value is not fixed when the
   * launcher is built. The same object reaches runGuideScreenAction on every invoke, and any value
   * inside it is read there, if at all.
   */
  public final z0_2 menuClickThrottleMs;
  public final r0.a1_2 liveTvGuideAuthoritativeRefreshLoggedState;
  public final r0.a1_2 previewPlayerWarmRequestKeyState;
  public final z0_2 lastLiveTvMenuActiveIssuedAtMs;
  public final AppSettings settings;
  public final r0.a1_2 launchSettingsCategoryState;
  public final r0.a1_2 liveTvGuideRetryEventKeyState;
  /**
   * The four screen-visibility fields are forwarded in the order account, portal setup, portal
   * reselect, exit confirmation. All are r0.a1_2, so this order must match runGuideScreenAction's
   * parameters exactly.
   */
  public final r0.a1_2 showAccountScreenState;
  public final r0.a1_2 showStbPortalSetupScreenState;
  public final r0.a1_2 showStbPortalReselectScreenState;
  public final r0.a1_2 showMainMenuExitConfirmationState;
  public final NerdyPopcornAppContainer appContainer;
  public final ub.y_2 scope;
  /**
   * Declared p2_2, although the constructor takes an r0.a1_2 for it. The same is true of
   * epgProgressLabelCacheValueState and authButtonActionState, and each is passed on through its
   * p2_2 field type.
   */
  public final p2_2 epgProgressLabelState;
  public final z0_2 lastKnownEpgRowsStateVersion;
  public final r0.a1_2 lastKnownVisibleEpgRowsSummaryState;
  public final z0_2 lastKnownEpgRowsIssuedAtMs;
  public final r0.a1_2 epgProgressLabelCacheKeyState;
  public final p2_2 epgProgressLabelCacheValueState;
  public final p2_2 authButtonActionState;
  /**
   * The sidebar click group alternates types: state, then milliseconds as z0_2, then current click
   * key. Keep this interleaving when editing, because it mirrors the parameter types of the call.
   */
  public final r0.a1_2 sidebarClickThrottleState;
  public final z0_2 sidebarClickThrottleMs;
  public final r0.a1_2 sidebarCurrentClickKeyState;
  public final z0_2 liveTvGuideNetworkRequestWindowVersion;
  public final z0_2 suppressUntilMs;
  public final r0.a1_2 liveTvGuideNetworkResultWindowKeyState;
  public final r0.a1_2 backToMainMenuState;
  public final z0_2 lastNonLivePrimaryDestinationVersion;
  public final r0.a1_2 lastLiveTvDestinationSelectShieldState;
  public final r0.a1_2 deviceLockRevocationHandledState;
  /**
   * The fields from warmRequestVersion to warmStatusState are the final arguments of the call, in
   * this order.
   */
  public final z0_2 warmRequestVersion;
  public final z0_2 lockdownPlaybackVersion;
  public final z0_2 primaryNavFocusRequestToken;
  public final r0.a1_2 lockdownPlaybackReasonState;
  public final r0.a1_2 warmStatusState;

  /**
   * Parameter order equals both field order and call order. The n-th parameter, the n-th
   * assignment and the n-th argument must name the same holder. Mixing up two parameters of the
   * same type compiles without warning, so callers should be checked by name.
   */
  public GuideScreenLauncher(z0_2 navigationRequestVersion, z0_2 focusRequestVersion, r0.a1_2 sidebarAuthButtonEnabledState, r0.a1_2 lastKnownEpgRowsSummaryState, ExoPlayer player, r0.a1_2 sidebarFocusedPrimaryState, r0.a1_2 lastVisibleEpgRowsObservationState, GuideViewModel guideViewModel, r0.a1_2 destinationPlaceholderPrimaryActionState, r0.a1_2 destinationPlaceholderTitleState, r0.a1_2 destinationPlaceholderSubtitleState, r0.a1_2 destinationPlaceholderBackToMainActionState, r0.a1_2 routeActionModelState, r0.a1_2 lastLiveTvMenuActiveStateVersionState, r0.a1_2 epgWindowLoadStartedAtMsState, r0.a1_2 epgWindowLoadStartedAtStateVersionState, r0.a1_2 liveTvGuideBlankLabelLastSignatureState, r0.a1_2 liveTvGuideBlankLabelSuppressedState, r0.a1_2 currentLiveOrDestinationRowKeyState, r0.a1_2 currentLiveChannelIdForEpgRequestState, r0.a1_2 epgProgressRowsState, r0.a1_2 guideRequestOwnerState, r0.a1_2 guideRequestStateVersionState, r0.a1_2 guideEpgRequestState, z0_2 epgProgressLabelRefreshNonce, z0_2 liveTvGuideContentRenderCount, r0.a1_2 liveTvGuideContentLoadedIssuedState, r0.a1_2 liveTvGuideContentRenderSignatureState, r0.a1_2 preventAccountCreateBackReturnState, z0_2 liveTvGuideNetworkRequestCount, z0_2 liveTvGuideRetryCount, boolean deferPlaceholderBindings, StartupPlaybackRecoveryStore recoveryStore, NppPlaybackRuntime playbackRuntime, r0.a1_2 liveTvGuideNetworkLoadAttemptedState, r0.a1_2 liveTvGuideNetworkResultState, z0_2 menuClickThrottleMs, r0.a1_2 liveTvGuideAuthoritativeRefreshLoggedState, r0.a1_2 previewPlayerWarmRequestKeyState, z0_2 lastLiveTvMenuActiveIssuedAtMs, AppSettings settings, r0.a1_2 launchSettingsCategoryState, r0.a1_2 liveTvGuideRetryEventKeyState, r0.a1_2 showAccountScreenState, r0.a1_2 showStbPortalSetupScreenState, r0.a1_2 showStbPortalReselectScreenState, r0.a1_2 showMainMenuExitConfirmationState, NerdyPopcornAppContainer appContainer, ub.y_2 scope, r0.a1_2 epgProgressLabelState, z0_2 lastKnownEpgRowsStateVersion, r0.a1_2 lastKnownVisibleEpgRowsSummaryState, z0_2 lastKnownEpgRowsIssuedAtMs, r0.a1_2 epgProgressLabelCacheKeyState, r0.a1_2 epgProgressLabelCacheValueState, r0.a1_2 authButtonActionState, r0.a1_2 sidebarClickThrottleState, z0_2 sidebarClickThrottleMs, r0.a1_2 sidebarCurrentClickKeyState, z0_2 liveTvGuideNetworkRequestWindowVersion, z0_2 suppressUntilMs, r0.a1_2 liveTvGuideNetworkResultWindowKeyState, r0.a1_2 backToMainMenuState, z0_2 lastNonLivePrimaryDestinationVersion, r0.a1_2 lastLiveTvDestinationSelectShieldState, r0.a1_2 deviceLockRevocationHandledState, z0_2 warmRequestVersion, z0_2 lockdownPlaybackVersion, z0_2 primaryNavFocusRequestToken, r0.a1_2 lockdownPlaybackReasonState, r0.a1_2 warmStatusState) {
    // Only references are copied. The launcher and its creator share every holder, the player and
    // the view model.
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
    // Reading the last two fields into locals leaves the call unchanged: the values passed are the
    // same references as the fields.
    r0.a1_2 lockdownPlaybackReason = lockdownPlaybackReasonState;
    r0.a1_2 warmStatus = warmStatusState;
    // Returns runGuideScreenAction's result unchanged. Exceptions it throws propagate to whoever
    // invokes the launcher, since nothing here catches them.
    return NerdyPopcornAppKt.runGuideScreenAction(navigationRequestVersion, focusRequestVersion, sidebarAuthButtonEnabledState, lastKnownEpgRowsSummaryState, player, sidebarFocusedPrimaryState, lastVisibleEpgRowsObservationState, guideViewModel, destinationPlaceholderPrimaryActionState, destinationPlaceholderTitleState, destinationPlaceholderSubtitleState, destinationPlaceholderBackToMainActionState, routeActionModelState, lastLiveTvMenuActiveStateVersionState, epgWindowLoadStartedAtMsState, epgWindowLoadStartedAtStateVersionState, liveTvGuideBlankLabelLastSignatureState, liveTvGuideBlankLabelSuppressedState, currentLiveOrDestinationRowKeyState, currentLiveChannelIdForEpgRequestState, epgProgressRowsState, guideRequestOwnerState, guideRequestStateVersionState, guideEpgRequestState, epgProgressLabelRefreshNonce, liveTvGuideContentRenderCount, liveTvGuideContentLoadedIssuedState, liveTvGuideContentRenderSignatureState, preventAccountCreateBackReturnState, liveTvGuideNetworkRequestCount, liveTvGuideRetryCount, deferPlaceholderBindings, recoveryStore, playbackRuntime, liveTvGuideNetworkLoadAttemptedState, liveTvGuideNetworkResultState, menuClickThrottleMs, liveTvGuideAuthoritativeRefreshLoggedState, previewPlayerWarmRequestKeyState, lastLiveTvMenuActiveIssuedAtMs, settings, launchSettingsCategoryState, liveTvGuideRetryEventKeyState, showAccountScreenState, showStbPortalSetupScreenState, showStbPortalReselectScreenState, showMainMenuExitConfirmationState, appContainer, scope, epgProgressLabelState, lastKnownEpgRowsStateVersion, lastKnownVisibleEpgRowsSummaryState, lastKnownEpgRowsIssuedAtMs, epgProgressLabelCacheKeyState, epgProgressLabelCacheValueState, authButtonActionState, sidebarClickThrottleState, sidebarClickThrottleMs, sidebarCurrentClickKeyState, liveTvGuideNetworkRequestWindowVersion, suppressUntilMs, liveTvGuideNetworkResultWindowKeyState, backToMainMenuState, lastNonLivePrimaryDestinationVersion, lastLiveTvDestinationSelectShieldState, deviceLockRevocationHandledState, warmRequestVersion, lockdownPlaybackVersion, primaryNavFocusRequestToken, lockdownPlaybackReason, warmStatus);
  }
}
