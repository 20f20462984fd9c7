package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

/**
 * Zero-argument callback shared by two playback panel actions. Both branches receive the identical
 * argument list, so the int variant is the only thing that tells them apart.
 */
public final class PlaybackPanelSupplier implements Function0 {
    public final int variant;
    public final PlaybackRequest request;
    public final MutableState resumeState;
    public final GuideViewModel model;
    public final MutableState trackState;
    public final MutableState chapterState;
    public final MutableState captionState;
    public final MutableState volumeState;
    public final MutableState speedState;
    public final MutableState qualityState;
    public final MutableState aspectState;
    public final MutableState zoomState;
    public final MutableState brightnessState;
    public final MutableState lockState;
    public final MutableState orientationState;
    public final boolean muted;
    public final ExoPlayer exoPlayer;
    public final NerdyPopcornAppContainer appContainer;
    public final CoroutineScope scope;
    public final AppSettings settings;
    public final MutableState overlayState;
    public final MutableState menuState;
    public final MutableLongState focusState;
    public final MutableState seekState;
    public final MutableState rateState;
    public final MutableState gestureState;
    public final MutableState panelState;
    public final boolean fullscreen;
    public final MutableState nextItemState;
    public final MutableState previousItemState;

    /**
     * variant comes last here but is stored first; its value must be 0 to reach
     * supplyPlaybackPanel. Any other value, including negative ones, falls through to the
     * alternate panel rather than failing, so a mistyped variant is not detected.
     */
    public PlaybackPanelSupplier(PlaybackRequest request, MutableState resumeState, GuideViewModel model, MutableState trackState, MutableState chapterState, MutableState captionState, MutableState volumeState, MutableState speedState, MutableState qualityState, MutableState aspectState, MutableState zoomState, MutableState brightnessState, MutableState lockState, MutableState orientationState, boolean muted, ExoPlayer exoPlayer, NerdyPopcornAppContainer appContainer, CoroutineScope scope, AppSettings settings, MutableState overlayState, MutableState menuState, MutableLongState focusState, MutableState seekState, MutableState rateState, MutableState gestureState, MutableState panelState, boolean fullscreen, MutableState nextItemState, MutableState previousItemState, int variant) {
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
            // Both calls take the same arguments in the same order, so changing the parameter list
            // of one target means changing the other as well.
            case 0:
                MutableState mutableObjectState = this.nextItemState;
                MutableState mutableObjectState2 = this.previousItemState;
                NerdyPopcornAppKt.supplyPlaybackPanel(this.request, this.resumeState, this.model, this.trackState, this.chapterState, this.captionState, this.volumeState, this.speedState, this.qualityState, this.aspectState, this.zoomState, this.brightnessState, this.lockState, this.orientationState, this.muted, this.exoPlayer, this.appContainer, this.scope, this.settings, this.overlayState, this.menuState, this.focusState, this.seekState, this.rateState, this.gestureState, this.panelState, this.fullscreen, mutableObjectState, mutableObjectState2);
                return Unit.INSTANCE;
            // Catches every variant other than 0.
            default:
                MutableState mutableObjectState3 = this.nextItemState;
                MutableState mutableObjectState4 = this.previousItemState;
                NerdyPopcornAppKt.supplyAlternatePlaybackPanel(this.request, this.resumeState, this.model, this.trackState, this.chapterState, this.captionState, this.volumeState, this.speedState, this.qualityState, this.aspectState, this.zoomState, this.brightnessState, this.lockState, this.orientationState, this.muted, this.exoPlayer, this.appContainer, this.scope, this.settings, this.overlayState, this.menuState, this.focusState, this.seekState, this.rateState, this.gestureState, this.panelState, this.fullscreen, mutableObjectState3, mutableObjectState4);
                return Unit.INSTANCE;
        }
    }
}
