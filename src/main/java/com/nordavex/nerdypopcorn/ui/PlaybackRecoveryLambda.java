/*
 * Captures a playback request, the guide view model, a scope, the startup recovery store, the
 * player, the playback runtime, the container and thirteen state holders, then on invoke()
 * forwards them to one of three NerdyPopcornAppKt recovery functions. Mode 0 calls
 * startPlaybackRecovery, mode 1 retryPlaybackRecovery and any other mode stopPlaybackRecovery. All
 * three receive the same nineteen values in the same order, so one set of captured state serves
 * starting, retrying and stopping. The fields are typed and final, so the values passed are fixed
 * when the instance is built.
 */
package com.nordavex.nerdypopcorn.ui;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

import r0.z0_2;

public final class PlaybackRecoveryLambda implements jb.a_2 {
    // Selects which body invoke() runs.
    public final int $primary;
    public final ub.y_2 scope;
    public final GuideViewModel guideViewModel;
    public final StartupPlaybackRecoveryStore recoveryStore;
    public final ExoPlayer player;
    public final NppPlaybackRuntime playbackRuntime;
    public final PlaybackRequest request;
    public final NerdyPopcornAppContainer container;
    public final r0.a1_2 stateA;
    public final r0.a1_2 stateB;
    public final r0.a1_2 stateC;
    public final r0.a1_2 stateD;
    public final r0.a1_2 stateE;
    public final r0.a1_2 stateT;
    public final r0.a1_2 stateU;
    public final z0_2 stateV;
    public final r0.a1_2 stateW;
    public final r0.a1_2 stateX;
    public final r0.a1_2 stateY;
    public final r0.a1_2 stateZ;

    /**
     * Parameter order, not field declaration order, sets the forwarding order: request first, then
     * view model, scope, store, player, runtime, stateT to stateZ, stateA to stateE, the
     * container, and last the mode.
     */
    public PlaybackRecoveryLambda(PlaybackRequest playbackRequest, GuideViewModel guideViewModel, ub.y_2 scope, StartupPlaybackRecoveryStore startupPlaybackRecoveryStore, ExoPlayer exoPlayer, NppPlaybackRuntime nppPlaybackRuntime, r0.a1_2 stateT, r0.a1_2 stateU, z0_2 stateV, r0.a1_2 stateW, r0.a1_2 stateX, r0.a1_2 stateY, r0.a1_2 stateZ, r0.a1_2 stateA, r0.a1_2 stateB, r0.a1_2 stateC, r0.a1_2 stateD, r0.a1_2 stateE, NerdyPopcornAppContainer nerdyPopcornAppContainer, int i) {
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
        // Only the mode differs between branches, so the same instance contents can be reused to
        // build start, retry and stop actions by changing the final int.
        switch (this.$primary) {
            case 0 -> {
                return NerdyPopcornAppKt.startPlaybackRecovery(this.request, this.guideViewModel, this.scope, this.recoveryStore, this.player, this.playbackRuntime, this.stateT, this.stateU, this.stateV, this.stateW, this.stateX, this.stateY, this.stateZ, this.stateA, this.stateB, this.stateC, this.stateD, this.stateE, this.container);
            }
            case 1 -> {
                return NerdyPopcornAppKt.retryPlaybackRecovery(this.request, this.guideViewModel, this.scope, this.recoveryStore, this.player, this.playbackRuntime, this.stateT, this.stateU, this.stateV, this.stateW, this.stateX, this.stateY, this.stateZ, this.stateA, this.stateB, this.stateC, this.stateD, this.stateE, this.container);
            }
            default -> {
                // Reached for every mode other than 0 and 1, including negative values.
                return NerdyPopcornAppKt.stopPlaybackRecovery(this.request, this.guideViewModel, this.scope, this.recoveryStore, this.player, this.playbackRuntime, this.stateT, this.stateU, this.stateV, this.stateW, this.stateX, this.stateY, this.stateZ, this.stateA, this.stateB, this.stateC, this.stateD, this.stateE, this.container);
            }
        }
    }
}
