/*
 * Captures 26 values plus an int selector; the values are led by a boolean and include the guide
 * model, the playback recovery store, the ExoPlayer and the playback runtime. On invoke() it
 * passes them all, in constructor order, to one of three NerdyPopcornAppKt methods. The selector
 * is the last constructor argument, so one captured set can be routed to s2, Q2 or b2. The chosen
 * method's result is returned unchanged.
 */
package com.nordavex.nerdypopcorn.ui;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

import r0.a1_2;
import r0.z0_2;

public final class ThreeWayScreenCall implements jb.a_2 {

    public final boolean mustPrewarmRootDestination;

    public final a1_2 slotO;

    public final GuideViewModel guideModel;

    public final a1_2 slotQ;

    public final a1_2 slotR;

    public final a1_2 slotS;

    public final a1_2 slotT;

    public final a1_2 slotU;

    public final a1_2 slotV;

    public final a1_2 slotW;

    public final a1_2 slotX;

    public final a1_2 slotY;

    public final a1_2 slotZ;

    public final a1_2 slotA;

    public final StartupPlaybackRecoveryStore recoveryStore;

    public final ExoPlayer exoPlayer;

    public final NppPlaybackRuntime playbackRuntime;

    public final a1_2 slotE;

    public final a1_2 slotF;

    public final z0_2 slotG;

    public final a1_2 slotH;

    public final a1_2 slotI;

    public final a1_2 slotJ;

    public final a1_2 slotK;

    public final a1_2 slotL;

    public final z0_2 slotM;

    /**
     * Not validated, so any value other than 0 or 1 reaches the default branch.
     */
    public final int $switchingField;

    /**
     * The first 26 parameters map in order to the fields that invoke() passes on in the same
     * order. For example, z becomes mustPrewarmRootDestination and is always the first argument of
     * the target method. Most parameters share the type a1_2, so reordering them still compiles.
     */
    public ThreeWayScreenCall(boolean z, a1_2 mutableObjectState, GuideViewModel guideModel, a1_2 mutableObjectState2, a1_2 mutableObjectState3, a1_2 mutableObjectState4, a1_2 mutableObjectState5, a1_2 mutableObjectState6, a1_2 mutableObjectState7, a1_2 mutableObjectState8, a1_2 mutableObjectState9, a1_2 mutableObjectState10, a1_2 mutableObjectState11, a1_2 mutableObjectState12, StartupPlaybackRecoveryStore startupPlaybackRecoveryStore, ExoPlayer exoPlayer, NppPlaybackRuntime playbackRuntime, a1_2 mutableObjectState13, a1_2 mutableObjectState14, z0_2 booleanStateRef, a1_2 mutableObjectState15, a1_2 mutableObjectState16, a1_2 mutableObjectState17, a1_2 mutableObjectState18, a1_2 mutableObjectState19, z0_2 booleanStateRef2, int i) {
        this.$switchingField = i;
        this.mustPrewarmRootDestination = z;
        this.slotO = mutableObjectState;
        this.guideModel = guideModel;
        this.slotQ = mutableObjectState2;
        this.slotR = mutableObjectState3;
        this.slotS = mutableObjectState4;
        this.slotT = mutableObjectState5;
        this.slotU = mutableObjectState6;
        this.slotV = mutableObjectState7;
        this.slotW = mutableObjectState8;
        this.slotX = mutableObjectState9;
        this.slotY = mutableObjectState10;
        this.slotZ = mutableObjectState11;
        this.slotA = mutableObjectState12;
        this.recoveryStore = startupPlaybackRecoveryStore;
        this.exoPlayer = exoPlayer;
        this.playbackRuntime = playbackRuntime;
        this.slotE = mutableObjectState13;
        this.slotF = mutableObjectState14;
        this.slotG = booleanStateRef;
        this.slotH = mutableObjectState15;
        this.slotI = mutableObjectState16;
        this.slotJ = mutableObjectState17;
        this.slotK = mutableObjectState18;
        this.slotL = mutableObjectState19;
        this.slotM = booleanStateRef2;
    }

    @Override
    public Object invoke() {
        // 0 calls s2 and 1 calls Q2; every other value, for example 2 or 7, calls b2.
        switch ($switchingField) {
            case 0 -> {
                return NerdyPopcornAppKt.s2(mustPrewarmRootDestination, slotO, guideModel, slotQ, slotR, slotS, slotT, slotU, slotV, slotW, slotX, slotY, slotZ, slotA, recoveryStore, exoPlayer, playbackRuntime, slotE, slotF, slotG, slotH, slotI, slotJ, slotK, slotL, slotM);
            }
            case 1 -> {
                return NerdyPopcornAppKt.Q2(mustPrewarmRootDestination, slotO, guideModel, slotQ, slotR, slotS, slotT, slotU, slotV, slotW, slotX, slotY, slotZ, slotA, recoveryStore, exoPlayer, playbackRuntime, slotE, slotF, slotG, slotH, slotI, slotJ, slotK, slotL, slotM);
            }
            default -> {
                return NerdyPopcornAppKt.b2(mustPrewarmRootDestination, slotO, guideModel, slotQ, slotR, slotS, slotT, slotU, slotV, slotW, slotX, slotY, slotZ, slotA, recoveryStore, exoPlayer, playbackRuntime, slotE, slotF, slotG, slotH, slotI, slotJ, slotK, slotL, slotM);
            }
        }
    }

}
