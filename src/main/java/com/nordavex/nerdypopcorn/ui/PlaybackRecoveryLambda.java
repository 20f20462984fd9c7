package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

/**
 * Holds one shared set of captures for three recovery actions: start, retry and stop. All three
 * receive identical arguments, in the same order.
 */
public final class PlaybackRecoveryLambda implements Function0 {
    // Selects which body invoke() runs.
    public final int $primary;
    public final CoroutineScope scope;
    public final GuideViewModel guideViewModel;
    public final StartupPlaybackRecoveryStore recoveryStore;
    public final ExoPlayer player;
    public final NppPlaybackRuntime playbackRuntime;
    public final PlaybackRequest request;
    public final NerdyPopcornAppContainer container;
    public final MutableState stateA;
    public final MutableState stateB;
    public final MutableState stateC;
    public final MutableState stateD;
    public final MutableState stateE;
    public final MutableState stateT;
    public final MutableState stateU;
    public final MutableLongState stateV;
    public final MutableState stateW;
    public final MutableState stateX;
    public final MutableState stateY;
    public final MutableState stateZ;

    /**
     * The state parameters arrive in the order T through Z and then A through E, and the recovery
     * calls forward them in that same order. Keep the constructor order and the call order in step
     * when editing.
     */
    public PlaybackRecoveryLambda(PlaybackRequest playbackRequest, GuideViewModel guideViewModel, CoroutineScope scope, StartupPlaybackRecoveryStore startupPlaybackRecoveryStore, ExoPlayer exoPlayer, NppPlaybackRuntime nppPlaybackRuntime, MutableState stateT, MutableState stateU, MutableLongState stateV, MutableState stateW, MutableState stateX, MutableState stateY, MutableState stateZ, MutableState stateA, MutableState stateB, MutableState stateC, MutableState stateD, MutableState stateE, NerdyPopcornAppContainer nerdyPopcornAppContainer, int i) {
        super();
        this.$primary = i;
        this.request = playbackRequest;
        this.guideViewModel = guideViewModel;
        this.scope = scope;
        this.recoveryStore = startupPlaybackRecoveryStore;
        this.player = exoPlayer;
        this.playbackRuntime = nppPlaybackRuntime;
        this.stateT = stateT;
        this.stateU = stateU;
        this.stateV = stateV;
        this.stateW = stateW;
        this.stateX = stateX;
        this.stateY = stateY;
        this.stateZ = stateZ;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
        this.stateD = stateD;
        this.stateE = stateE;
        this.container = nerdyPopcornAppContainer;
    }

    @Override
    public final Object invoke() {
        // Case 0 starts recovery and case 1 retries it. Every other $primary value, including
        // out-of-range ones, stops it.
        switch (this.$primary) {
            case 0 -> {
                NerdyPopcornAppKt.startPlaybackRecovery(this.request, this.guideViewModel, this.scope, this.recoveryStore, this.player, this.playbackRuntime, this.stateT, this.stateU, this.stateV, this.stateW, this.stateX, this.stateY, this.stateZ, this.stateA, this.stateB, this.stateC, this.stateD, this.stateE, this.container);
                return Unit.INSTANCE;
            }
            case 1 -> {
                NerdyPopcornAppKt.retryPlaybackRecovery(this.request, this.guideViewModel, this.scope, this.recoveryStore, this.player, this.playbackRuntime, this.stateT, this.stateU, this.stateV, this.stateW, this.stateX, this.stateY, this.stateZ, this.stateA, this.stateB, this.stateC, this.stateD, this.stateE, this.container);
                return Unit.INSTANCE;
            }
            default -> {
                NerdyPopcornAppKt.stopPlaybackRecovery(this.request, this.guideViewModel, this.scope, this.recoveryStore, this.player, this.playbackRuntime, this.stateT, this.stateU, this.stateV, this.stateW, this.stateX, this.stateY, this.stateZ, this.stateA, this.stateB, this.stateC, this.stateD, this.stateE, this.container);
                return Unit.INSTANCE;
            }
        }
    }
}
