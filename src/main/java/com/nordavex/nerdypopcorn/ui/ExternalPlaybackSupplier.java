/*
 * Holds a fixed bundle of state objects, the ExoPlayer, app-level services and an Android Context,
 * and hands all of them to NerdyPopcornAppKt.supplyExternalPlayback each time invoke() runs.
 * Values enter only through the constructor, which copies each argument into a public final field
 * of the same name. invoke() reads those fields back in declaration order and returns the callee's
 * result unchanged as an Object. No field is ever reassigned, so repeated invoke() calls pass the
 * same references every time.
 */
package com.nordavex.nerdypopcorn.ui;

import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.externalplayback.ExternalPlayerRegistry;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

import ub.y_2;
import r0.a1_2;
import r0.p2_2;
import r0.z0_2;

/**
 * Its one method, invoke(), overrides the jb.a_2 contract; the rest of the class only stores that
 * call's arguments.
 */
public final class ExternalPlaybackSupplier implements jb.a_2 {
    /**
     * Fields are declared in exactly the order invoke() passes them. Adding or moving one means
     * changing the constructor, this list and the call together so that positions stay aligned.
     */
    public final a1_2 headerState;
    public final a1_2 footerState;
    /**
     * The ExoPlayer reference is stored as given; this class never calls into it and only forwards
     * it.
     */
    public final ExoPlayer player;
    public final a1_2 controlsState;
    public final a1_2 castSession;
    public final GuideViewModel guideModel;
    public final a1_2 dragState;
    public final a1_2 scrollState;
    public final a1_2 focusState;
    public final a1_2 selectionState;
    public final a1_2 hoverState;
    public final a1_2 pressState;
    public final a1_2 visibleState;
    public final a1_2 enabledState;
    public final a1_2 loadState;
    public final a1_2 retryState;
    public final a1_2 cacheState;
    public final a1_2 syncState;
    public final a1_2 queueState;
    public final a1_2 bookmarkState;
    public final a1_2 ratingState;
    public final a1_2 shareState;
    public final z0_2 chipState;
    public final z0_2 rowState;
    public final a1_2 columnState;
    public final a1_2 cardState;
    public final a1_2 tileState;
    public final z0_2 badgeState;
    public final z0_2 labelState;
    /**
     * hasCaptions is the only primitive field here, so it is copied by value and later changes to
     * the caller's own flag cannot reach it.
     */
    public final boolean hasCaptions;
    public final StartupPlaybackRecoveryStore recoveryStore;
    public final NppPlaybackRuntime runtime;
    public final a1_2 timelineState;
    public final a1_2 chapterState;
    public final z0_2 markerState;
    public final a1_2 thumbState;
    public final a1_2 previewState;
    public final z0_2 seekState;
    public final AppSettings settings;
    public final a1_2 themeState;
    public final a1_2 accentState;
    public final a1_2 contrastState;
    public final a1_2 colorState;
    public final a1_2 fontState;
    public final a1_2 iconState;
    public final NerdyPopcornAppContainer appContainer;
    public final y_2 scope;
    /**
     * launchState, inputState and outputState are typed p2_2 while the constructor receives them
     * as a1_2, so each assignment depends on a1_2 being assignable to p2_2. Changing either type
     * has to keep that true.
     */
    public final p2_2 launchState;
    public final z0_2 dismissState;
    public final a1_2 confirmState;
    public final z0_2 cancelState;
    public final a1_2 resultState;
    public final p2_2 inputState;
    public final p2_2 outputState;
    public final a1_2 exportState;
    public final z0_2 importState;
    public final z0_2 backupState;
    public final z0_2 restoreState;
    public final a1_2 syncRequest;
    public final z0_2 networkState;
    public final z0_2 retryPolicy;
    public final a1_2 connectionState;
    public final a1_2 authState;
    public final z0_2 tokenState;
    public final a1_2 profileState;
    public final a1_2 avatarState;
    public final z0_2 menuItemState;
    public final z0_2 toolbarState;
    public final z0_2 dockState;
    public final a1_2 pinState;
    public final a1_2 rememberState;
    public final a1_2 orientationLock;
    public final a1_2 mirrorState;
    /**
     * externalPlayers, context and fallbackState close the field list, and invoke() passes them as
     * the last three arguments in that order.
     */
    public final ExternalPlayerRegistry externalPlayers;
    public final Context context;
    public final a1_2 fallbackState;

    /**
     * Takes one parameter per field in declaration order and assigns each one without checks. A
     * null argument is therefore stored as null and forwarded as null by invoke().
     */
    public ExternalPlaybackSupplier(a1_2 headerState, a1_2 footerState, ExoPlayer player, a1_2 controlsState, a1_2 castSession, GuideViewModel guideModel, a1_2 dragState, a1_2 scrollState, a1_2 focusState, a1_2 selectionState, a1_2 hoverState, a1_2 pressState, a1_2 visibleState, a1_2 enabledState, a1_2 loadState, a1_2 retryState, a1_2 cacheState, a1_2 syncState, a1_2 queueState, a1_2 bookmarkState, a1_2 ratingState, a1_2 shareState, z0_2 chipState, z0_2 rowState, a1_2 columnState, a1_2 cardState, a1_2 tileState, z0_2 badgeState, z0_2 labelState, boolean hasCaptions, StartupPlaybackRecoveryStore recoveryStore, NppPlaybackRuntime runtime, a1_2 timelineState, a1_2 chapterState, z0_2 markerState, a1_2 thumbState, a1_2 previewState, z0_2 seekState, AppSettings settings, a1_2 themeState, a1_2 accentState, a1_2 contrastState, a1_2 colorState, a1_2 fontState, a1_2 iconState, NerdyPopcornAppContainer appContainer, y_2 scope, a1_2 launchState, z0_2 dismissState, a1_2 confirmState, z0_2 cancelState, a1_2 resultState, a1_2 inputState, a1_2 outputState, a1_2 exportState, z0_2 importState, z0_2 backupState, z0_2 restoreState, a1_2 syncRequest, z0_2 networkState, z0_2 retryPolicy, a1_2 connectionState, a1_2 authState, z0_2 tokenState, a1_2 profileState, a1_2 avatarState, z0_2 menuItemState, z0_2 toolbarState, z0_2 dockState, a1_2 pinState, a1_2 rememberState, a1_2 orientationLock, a1_2 mirrorState, ExternalPlayerRegistry externalPlayers, Context context, a1_2 fallbackState) {
        this.headerState = headerState;
        this.footerState = footerState;
        this.player = player;
        this.controlsState = controlsState;
        this.castSession = castSession;
        this.guideModel = guideModel;
        this.dragState = dragState;
        this.scrollState = scrollState;
        this.focusState = focusState;
        this.selectionState = selectionState;
        this.hoverState = hoverState;
        this.pressState = pressState;
        this.visibleState = visibleState;
        this.enabledState = enabledState;
        this.loadState = loadState;
        this.retryState = retryState;
        this.cacheState = cacheState;
        this.syncState = syncState;
        this.queueState = queueState;
        this.bookmarkState = bookmarkState;
        this.ratingState = ratingState;
        this.shareState = shareState;
        this.chipState = chipState;
        this.rowState = rowState;
        this.columnState = columnState;
        this.cardState = cardState;
        this.tileState = tileState;
        this.badgeState = badgeState;
        this.labelState = labelState;
        this.hasCaptions = hasCaptions;
        this.recoveryStore = recoveryStore;
        this.runtime = runtime;
        this.timelineState = timelineState;
        this.chapterState = chapterState;
        this.markerState = markerState;
        this.thumbState = thumbState;
        this.previewState = previewState;
        this.seekState = seekState;
        this.settings = settings;
        this.themeState = themeState;
        this.accentState = accentState;
        this.contrastState = contrastState;
        this.colorState = colorState;
        this.fontState = fontState;
        this.iconState = iconState;
        this.appContainer = appContainer;
        this.scope = scope;
        this.launchState = launchState;
        this.dismissState = dismissState;
        this.confirmState = confirmState;
        this.cancelState = cancelState;
        this.resultState = resultState;
        this.inputState = inputState;
        this.outputState = outputState;
        this.exportState = exportState;
        this.importState = importState;
        this.backupState = backupState;
        this.restoreState = restoreState;
        this.syncRequest = syncRequest;
        this.networkState = networkState;
        this.retryPolicy = retryPolicy;
        this.connectionState = connectionState;
        this.authState = authState;
        this.tokenState = tokenState;
        this.profileState = profileState;
        this.avatarState = avatarState;
        this.menuItemState = menuItemState;
        this.toolbarState = toolbarState;
        this.dockState = dockState;
        this.pinState = pinState;
        this.rememberState = rememberState;
        this.orientationLock = orientationLock;
        this.mirrorState = mirrorState;
        this.externalPlayers = externalPlayers;
        this.context = context;
        this.fallbackState = fallbackState;
    }

    /**
     * Builds nothing of its own: it forwards the stored references and returns whatever
     * supplyExternalPlayback returns. Any exception thrown by that method propagates to the
     * caller.
     */
    @Override
    public final Object invoke() {
        // context and fallbackState are read into locals before the call; this changes neither
        // their values nor their place as the final two arguments.
        Context context = this.context;
        a1_2 mutableObjectState = this.fallbackState;
        // Arguments follow field declaration order one for one. Many neighbouring fields share the
        // a1_2 type, so swapping two of them would still type-check while handing the callee the
        // wrong state.
        return NerdyPopcornAppKt.supplyExternalPlayback(this.headerState, this.footerState, this.player, this.controlsState, this.castSession, this.guideModel, this.dragState, this.scrollState, this.focusState, this.selectionState, this.hoverState, this.pressState, this.visibleState, this.enabledState, this.loadState, this.retryState, this.cacheState, this.syncState, this.queueState, this.bookmarkState, this.ratingState, this.shareState, this.chipState, this.rowState, this.columnState, this.cardState, this.tileState, this.badgeState, this.labelState, this.hasCaptions, this.recoveryStore, this.runtime, this.timelineState, this.chapterState, this.markerState, this.thumbState, this.previewState, this.seekState, this.settings, this.themeState, this.accentState, this.contrastState, this.colorState, this.fontState, this.iconState, this.appContainer, this.scope, this.launchState, this.dismissState, this.confirmState, this.cancelState, this.resultState, this.inputState, this.outputState, this.exportState, this.importState, this.backupState, this.restoreState, this.syncRequest, this.networkState, this.retryPolicy, this.connectionState, this.authState, this.tokenState, this.profileState, this.avatarState, this.menuItemState, this.toolbarState, this.dockState, this.pinState, this.rememberState, this.orientationLock, this.mirrorState, this.externalPlayers, context, mutableObjectState);
    }
}
