/*
 * Stores a playback request, the ExoPlayer, settings and a set of panel-related state objects,
 * then on invoke() forwards them to one of two static methods in NerdyPopcornAppKt, chosen by an
 * integer variant. The constructor copies its arguments into public final fields; invoke() reads
 * them back and returns the chosen method's result unchanged. Both branches pass the same 29
 * values in the same order. The variant is therefore the only thing that tells apart two instances
 * built from identical state.
 */
package com.nordavex.nerdypopcorn.ui;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

import ub.y_2;
import r0.a1_2;
import r0.z0_2;

public final class PlaybackPanelSupplier implements jb.a_2 {
    /**
     * variant is declared first but is the constructor's last parameter. It is used only by the
     * switch and is not forwarded to either method.
     */
    public final int variant;
    public final PlaybackRequest request;
    public final a1_2 resumeState;
    public final GuideViewModel model;
    public final a1_2 trackState;
    public final a1_2 chapterState;
    public final a1_2 captionState;
    public final a1_2 volumeState;
    public final a1_2 speedState;
    public final a1_2 qualityState;
    public final a1_2 aspectState;
    public final a1_2 zoomState;
    public final a1_2 brightnessState;
    public final a1_2 lockState;
    public final a1_2 orientationState;
    /**
     * muted and fullscreen are primitives copied at construction, so they stay fixed for the life
     * of this object even if the caller's flags change later.
     */
    public final boolean muted;
    public final ExoPlayer exoPlayer;
    public final NerdyPopcornAppContainer appContainer;
    public final y_2 scope;
    public final AppSettings settings;
    public final a1_2 overlayState;
    public final a1_2 menuState;
    public final z0_2 focusState;
    public final a1_2 seekState;
    public final a1_2 rateState;
    public final a1_2 gestureState;
    public final a1_2 panelState;
    public final boolean fullscreen;
    public final a1_2 nextItemState;
    public final a1_2 previousItemState;

    /**
     * No argument is validated, so nulls are stored and then forwarded exactly as given.
     */
    public PlaybackPanelSupplier(PlaybackRequest request, a1_2 resumeState, GuideViewModel model, a1_2 trackState, a1_2 chapterState, a1_2 captionState, a1_2 volumeState, a1_2 speedState, a1_2 qualityState, a1_2 aspectState, a1_2 zoomState, a1_2 brightnessState, a1_2 lockState, a1_2 orientationState, boolean muted, ExoPlayer exoPlayer, NerdyPopcornAppContainer appContainer, y_2 scope, AppSettings settings, a1_2 overlayState, a1_2 menuState, z0_2 focusState, a1_2 seekState, a1_2 rateState, a1_2 gestureState, a1_2 panelState, boolean fullscreen, a1_2 nextItemState, a1_2 previousItemState, int variant) {
        this.variant = variant;
        this.request = request;
        this.resumeState = resumeState;
        this.model = model;
        this.trackState = trackState;
        this.chapterState = chapterState;
        this.captionState = captionState;
        this.volumeState = volumeState;
        this.speedState = speedState;
        this.qualityState = qualityState;
        this.aspectState = aspectState;
        this.zoomState = zoomState;
        this.brightnessState = brightnessState;
        this.lockState = lockState;
        this.orientationState = orientationState;
        this.muted = muted;
        this.exoPlayer = exoPlayer;
        this.appContainer = appContainer;
        this.scope = scope;
        this.settings = settings;
        this.overlayState = overlayState;
        this.menuState = menuState;
        this.focusState = focusState;
        this.seekState = seekState;
        this.rateState = rateState;
        this.gestureState = gestureState;
        this.panelState = panelState;
        this.fullscreen = fullscreen;
        this.nextItemState = nextItemState;
        this.previousItemState = previousItemState;
    }

    @Override
    public final Object invoke() {
        // The variant selects which of the two panel actions this instance runs.
        switch (this.variant) {
            // Only the exact value 0 reaches supplyPlaybackPanel; variant 1, 2 or -1 all fall
            // through to the default branch.
            case 0:
                // Reading the last two fields into locals first still leaves them as the 28th and
                // 29th arguments, the same positions the other branch uses.
                a1_2 mutableObjectState = this.nextItemState;
                a1_2 mutableObjectState2 = this.previousItemState;
                return NerdyPopcornAppKt.supplyPlaybackPanel(this.request, this.resumeState, this.model, this.trackState, this.chapterState, this.captionState, this.volumeState, this.speedState, this.qualityState, this.aspectState, this.zoomState, this.brightnessState, this.lockState, this.orientationState, this.muted, this.exoPlayer, this.appContainer, this.scope, this.settings, this.overlayState, this.menuState, this.focusState, this.seekState, this.rateState, this.gestureState, this.panelState, this.fullscreen, mutableObjectState, mutableObjectState2);
            // The default branch mirrors case 0 argument for argument, so a change to the shared
            // state set means editing both calls.
            default:
                a1_2 mutableObjectState3 = this.nextItemState;
                a1_2 mutableObjectState4 = this.previousItemState;
                return NerdyPopcornAppKt.supplyAlternatePlaybackPanel(this.request, this.resumeState, this.model, this.trackState, this.chapterState, this.captionState, this.volumeState, this.speedState, this.qualityState, this.aspectState, this.zoomState, this.brightnessState, this.lockState, this.orientationState, this.muted, this.exoPlayer, this.appContainer, this.scope, this.settings, this.overlayState, this.menuState, this.focusState, this.seekState, this.rateState, this.gestureState, this.panelState, this.fullscreen, mutableObjectState3, mutableObjectState4);
        }
    }
}
