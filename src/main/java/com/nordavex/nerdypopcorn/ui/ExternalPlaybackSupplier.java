package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.externalplayback.ExternalPlayerRegistry;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

/**
 * Zero-argument callback for external playback, holding the player, recovery store, runtime,
 * external player registry and Android Context along with many UI state holders, and passing all
 * of them to NerdyPopcornAppKt.supplyExternalPlayback on each call.
 */
public final class ExternalPlaybackSupplier implements Function0 {
    public final MutableState headerState;
    public final MutableState footerState;
    public final ExoPlayer player;
    public final MutableState controlsState;
    public final MutableState castSession;
    public final GuideViewModel guideModel;
    public final MutableState dragState;
    public final MutableState scrollState;
    public final MutableState focusState;
    public final MutableState selectionState;
    public final MutableState hoverState;
    public final MutableState pressState;
    public final MutableState visibleState;
    public final MutableState enabledState;
    public final MutableState loadState;
    public final MutableState retryState;
    public final MutableState cacheState;
    public final MutableState syncState;
    public final MutableState queueState;
    public final MutableState bookmarkState;
    public final MutableState ratingState;
    public final MutableState shareState;
    public final MutableLongState chipState;
    public final MutableLongState rowState;
    public final MutableState columnState;
    public final MutableState cardState;
    public final MutableState tileState;
    public final MutableLongState badgeState;
    public final MutableLongState labelState;
    public final boolean hasCaptions;
    public final StartupPlaybackRecoveryStore recoveryStore;
    public final NppPlaybackRuntime runtime;
    public final MutableState timelineState;
    public final MutableState chapterState;
    public final MutableLongState markerState;
    public final MutableState thumbState;
    public final MutableState previewState;
    public final MutableLongState seekState;
    public final AppSettings settings;
    public final MutableState themeState;
    public final MutableState accentState;
    public final MutableState contrastState;
    public final MutableState colorState;
    public final MutableState fontState;
    public final MutableState iconState;
    public final NerdyPopcornAppContainer appContainer;
    public final CoroutineScope scope;
    public final State launchState;
    public final MutableLongState dismissState;
    public final MutableState confirmState;
    public final MutableLongState cancelState;
    public final MutableState resultState;
    public final State inputState;
    public final State outputState;
    public final MutableState exportState;
    public final MutableLongState importState;
    public final MutableLongState backupState;
    public final MutableLongState restoreState;
    public final MutableState syncRequest;
    public final MutableLongState networkState;
    public final MutableLongState retryPolicy;
    public final MutableState connectionState;
    public final MutableState authState;
    public final MutableLongState tokenState;
    public final MutableState profileState;
    public final MutableState avatarState;
    public final MutableLongState menuItemState;
    public final MutableLongState toolbarState;
    public final MutableLongState dockState;
    public final MutableState pinState;
    public final MutableState rememberState;
    public final MutableState orientationLock;
    public final MutableState mirrorState;
    public final ExternalPlayerRegistry externalPlayers;
    /**
     * The stored Context is held for as long as this supplier is referenced; keeping the instance
     * alive keeps that Context alive too.
     */
    public final Context context;
    public final MutableState fallbackState;

    /**
     * Argument order must track both the field list and supplyExternalPlayback exactly. Most
     * neighbours share the types MutableState or MutableLongState, so a transposition still compiles. launchState,
     * inputState and outputState arrive as MutableState but are stored in State fields.
     */
    public ExternalPlaybackSupplier(MutableState headerState, MutableState footerState, ExoPlayer player, MutableState controlsState, MutableState castSession, GuideViewModel guideModel, MutableState dragState, MutableState scrollState, MutableState focusState, MutableState selectionState, MutableState hoverState, MutableState pressState, MutableState visibleState, MutableState enabledState, MutableState loadState, MutableState retryState, MutableState cacheState, MutableState syncState, MutableState queueState, MutableState bookmarkState, MutableState ratingState, MutableState shareState, MutableLongState chipState, MutableLongState rowState, MutableState columnState, MutableState cardState, MutableState tileState, MutableLongState badgeState, MutableLongState labelState, boolean hasCaptions, StartupPlaybackRecoveryStore recoveryStore, NppPlaybackRuntime runtime, MutableState timelineState, MutableState chapterState, MutableLongState markerState, MutableState thumbState, MutableState previewState, MutableLongState seekState, AppSettings settings, MutableState themeState, MutableState accentState, MutableState contrastState, MutableState colorState, MutableState fontState, MutableState iconState, NerdyPopcornAppContainer appContainer, CoroutineScope scope, MutableState launchState, MutableLongState dismissState, MutableState confirmState, MutableLongState cancelState, MutableState resultState, MutableState inputState, MutableState outputState, MutableState exportState, MutableLongState importState, MutableLongState backupState, MutableLongState restoreState, MutableState syncRequest, MutableLongState networkState, MutableLongState retryPolicy, MutableState connectionState, MutableState authState, MutableLongState tokenState, MutableState profileState, MutableState avatarState, MutableLongState menuItemState, MutableLongState toolbarState, MutableLongState dockState, MutableState pinState, MutableState rememberState, MutableState orientationLock, MutableState mirrorState, ExternalPlayerRegistry externalPlayers, Context context, MutableState fallbackState) {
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
     * Pure forwarding: the result and any launch of an external player come from
     * supplyExternalPlayback, using whatever the holders contain at call time.
     */
    @Override
    public final Object invoke() {
        // Reading the final two values into locals first does not change what is passed.
        Context context = this.context;
        MutableState mutableObjectState = this.fallbackState;
        NerdyPopcornAppKt.supplyExternalPlayback(this.headerState, this.footerState, this.player, this.controlsState, this.castSession, this.guideModel, this.dragState, this.scrollState, this.focusState, this.selectionState, this.hoverState, this.pressState, this.visibleState, this.enabledState, this.loadState, this.retryState, this.cacheState, this.syncState, this.queueState, this.bookmarkState, this.ratingState, this.shareState, this.chipState, this.rowState, this.columnState, this.cardState, this.tileState, this.badgeState, this.labelState, this.hasCaptions, this.recoveryStore, this.runtime, this.timelineState, this.chapterState, this.markerState, this.thumbState, this.previewState, this.seekState, this.settings, this.themeState, this.accentState, this.contrastState, this.colorState, this.fontState, this.iconState, this.appContainer, this.scope, this.launchState, this.dismissState, this.confirmState, this.cancelState, this.resultState, this.inputState, this.outputState, this.exportState, this.importState, this.backupState, this.restoreState, this.syncRequest, this.networkState, this.retryPolicy, this.connectionState, this.authState, this.tokenState, this.profileState, this.avatarState, this.menuItemState, this.toolbarState, this.dockState, this.pinState, this.rememberState, this.orientationLock, this.mirrorState, this.externalPlayers, context, mutableObjectState);
        return Unit.INSTANCE;
    }
}
