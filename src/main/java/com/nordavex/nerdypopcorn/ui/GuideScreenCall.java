/*
 * Captures 28 values, among them the app state, the playback recovery store, the ExoPlayer and the
 * playback runtime, and on invoke() passes them to either NerdyPopcornAppKt.G or
 * NerdyPopcornAppKt.C1. The constructor used decides which, not a caller-supplied number: the
 * first constructor fixes the selector at 0 and the second at 1. Both constructors fill the same
 * fields from differently ordered parameter lists. invoke() always reads the fields in one order,
 * so both target methods receive identical argument lists.
 */
package com.nordavex.nerdypopcorn.ui;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

import r0.a1_2;
import r0.z0_2;

public final class GuideScreenCall implements jb.a_2 {

    public final a1_2 appState;

    public final StartupPlaybackRecoveryStore recoveryStore;

    public final ExoPlayer exoPlayer;

    public final NppPlaybackRuntime playbackRuntime;

    public final a1_2 slotQ;

    public final a1_2 slotR;

    public final z0_2 slotG;

    public final a1_2 slotS;

    public final a1_2 slotT;

    public final a1_2 slotU;

    public final a1_2 slotV;

    public final a1_2 slotW;

    public final boolean playlistModel;

    public final a1_2 slotX;

    public final GuideViewModel guideModel;

    public final a1_2 slotY;

    public final a1_2 slotZ;

    public final a1_2 slotA;

    public final a1_2 slotE;

    public final a1_2 slotF;

    public final a1_2 slotH;

    public final a1_2 slotI;

    public final a1_2 slotJ;

    public final a1_2 slotK;

    public final a1_2 slotL;

    public final z0_2 slotM;

    public final a1_2 slotN;

    public final a1_2 slotO;

    /**
     * Set only by the constructors, so it is always 0 or 1 and never changes after construction.
     */
    public final int $switchingField;

    /**
     * Parameters follow the order in which invoke() passes the fields on, so each argument lands
     * in the same position of the call to G. Most parameters share the type a1_2, so swapping two
     * of them still compiles and silently hands G the wrong values.
     */
    public GuideScreenCall(a1_2 appState, StartupPlaybackRecoveryStore startupPlaybackRecoveryStore, ExoPlayer exoPlayer, NppPlaybackRuntime playbackRuntime, a1_2 mutableObjectState, a1_2 mutableObjectState2, z0_2 booleanStateRef, a1_2 mutableObjectState3, a1_2 mutableObjectState4, a1_2 mutableObjectState5, a1_2 mutableObjectState6, a1_2 mutableObjectState7, boolean z, a1_2 mutableObjectState8, GuideViewModel guideModel, a1_2 mutableObjectState9, a1_2 mutableObjectState10, a1_2 mutableObjectState11, a1_2 mutableObjectState12, a1_2 mutableObjectState13, a1_2 mutableObjectState14, a1_2 mutableObjectState15, a1_2 mutableObjectState16, a1_2 mutableObjectState17, a1_2 mutableObjectState18, z0_2 booleanStateRef2, a1_2 mutableObjectState19, a1_2 mutableObjectState20) {
        this.$switchingField = 0;
        this.appState = appState;
        this.recoveryStore = startupPlaybackRecoveryStore;
        this.exoPlayer = exoPlayer;
        this.playbackRuntime = playbackRuntime;
        this.slotQ = mutableObjectState;
        this.slotR = mutableObjectState2;
        this.slotG = booleanStateRef;
        this.slotS = mutableObjectState3;
        this.slotT = mutableObjectState4;
        this.slotU = mutableObjectState5;
        this.slotV = mutableObjectState6;
        this.slotW = mutableObjectState7;
        this.playlistModel = z;
        this.slotX = mutableObjectState8;
        this.guideModel = guideModel;
        this.slotY = mutableObjectState9;
        this.slotZ = mutableObjectState10;
        this.slotA = mutableObjectState11;
        this.slotE = mutableObjectState12;
        this.slotF = mutableObjectState13;
        this.slotH = mutableObjectState14;
        this.slotI = mutableObjectState15;
        this.slotJ = mutableObjectState16;
        this.slotK = mutableObjectState17;
        this.slotL = mutableObjectState18;
        this.slotM = booleanStateRef2;
        this.slotN = mutableObjectState19;
        this.slotO = mutableObjectState20;
    }

    /**
     * Unlike the first constructor, this one takes the boolean, the app state and the guide model
     * first, and the recovery store, player and runtime only after the eleventh a1_2. For example,
     * its first argument z becomes playlistModel, which invoke() passes as the thirteenth
     * argument. Callers switching between the two constructors must reorder their arguments to
     * match.
     */
    public GuideScreenCall(boolean z, a1_2 appState, GuideViewModel guideModel, a1_2 mutableObjectState, a1_2 mutableObjectState2, a1_2 mutableObjectState3, a1_2 mutableObjectState4, a1_2 mutableObjectState5, a1_2 mutableObjectState6, a1_2 mutableObjectState7, a1_2 mutableObjectState8, a1_2 mutableObjectState9, a1_2 mutableObjectState10, a1_2 mutableObjectState11, StartupPlaybackRecoveryStore startupPlaybackRecoveryStore, ExoPlayer exoPlayer, NppPlaybackRuntime playbackRuntime, a1_2 mutableObjectState12, a1_2 mutableObjectState13, z0_2 booleanStateRef, a1_2 mutableObjectState14, a1_2 mutableObjectState15, a1_2 mutableObjectState16, a1_2 mutableObjectState17, a1_2 mutableObjectState18, z0_2 booleanStateRef2, a1_2 mutableObjectState19, a1_2 mutableObjectState20) {
        this.$switchingField = 1;
        this.playlistModel = z;
        this.appState = appState;
        this.guideModel = guideModel;
        this.slotQ = mutableObjectState;
        this.slotR = mutableObjectState2;
        this.slotS = mutableObjectState3;
        this.slotT = mutableObjectState4;
        this.slotU = mutableObjectState5;
        this.slotV = mutableObjectState6;
        this.slotW = mutableObjectState7;
        this.slotX = mutableObjectState8;
        this.slotY = mutableObjectState9;
        this.slotZ = mutableObjectState10;
        this.slotA = mutableObjectState11;
        this.recoveryStore = startupPlaybackRecoveryStore;
        this.exoPlayer = exoPlayer;
        this.playbackRuntime = playbackRuntime;
        this.slotE = mutableObjectState12;
        this.slotF = mutableObjectState13;
        this.slotG = booleanStateRef;
        this.slotH = mutableObjectState14;
        this.slotI = mutableObjectState15;
        this.slotJ = mutableObjectState16;
        this.slotK = mutableObjectState17;
        this.slotL = mutableObjectState18;
        this.slotM = booleanStateRef2;
        this.slotN = mutableObjectState19;
        this.slotO = mutableObjectState20;
    }

    @Override
    public Object invoke() {
        // A selector of 0 reaches G. The default branch covers 1, the only other value the
        // constructors can produce, and calls C1.
        switch ($switchingField) {
            case 0 -> {
                return NerdyPopcornAppKt.G(appState, recoveryStore, exoPlayer, playbackRuntime, slotQ, slotR, slotG, slotS, slotT, slotU, slotV, slotW, playlistModel, slotX, guideModel, slotY, slotZ, slotA, slotE, slotF, slotH, slotI, slotJ, slotK, slotL, slotM, slotN, slotO);
            }
            default -> {
                return NerdyPopcornAppKt.C1(appState, recoveryStore, exoPlayer, playbackRuntime, slotQ, slotR, slotG, slotS, slotT, slotU, slotV, slotW, playlistModel, slotX, guideModel, slotY, slotZ, slotA, slotE, slotF, slotH, slotI, slotJ, slotK, slotL, slotM, slotN, slotO);
            }
        }
    }

}
