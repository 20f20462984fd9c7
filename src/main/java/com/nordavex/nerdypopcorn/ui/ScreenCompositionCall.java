/*
 * Captures 46 values, including the settings, the guide model, the app container, the ExoPlayer,
 * the playback recovery store, the playback runtime and many state holders. On each invoke() it
 * passes all of them, in constructor order, to NerdyPopcornAppKt.F. There is no selector, so every
 * instance leads to F. The fields are final and set only in the constructor, so each invoke() sees
 * the same references, though what those holders contain can differ between calls.
 */
package com.nordavex.nerdypopcorn.ui;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

import jb.a_2;
import r0.a1_2;
import r0.p2_2;
import r0.z0_2;
import ub.y_2;

public final class ScreenCompositionCall implements a_2 {

    /**
     * slotM and slotM2 are separate fields at different positions of the call to F, as are
     * slotN/slotN2, slotT/slotT2 and the other numbered pairs. Mixing up the two halves of a pair
     * still compiles and passes the wrong holder.
     */
    public final a1_2 slotM;

    public final a1_2 slotN;

    public final AppSettings appSettings;

    public final boolean playlistModel;

    public final GuideViewModel guideModel;

    public final NerdyPopcornAppContainer appContainer;

    public final ExoPlayer exoPlayer;

    /**
     * Filled from a ub.y_2 constructor parameter and passed to F as its eighth argument.
     */
    public final y_2 slotT;

    public final a1_2 slotU;

    public final a1_2 slotV;

    public final a1_2 slotW;

    /**
     * Declared p2_2 although the constructor hands it an a1_2. This assignment, and those for
     * slotW2 and slotX2, compile only because a1_2 is assignable to p2_2.
     */
    public final p2_2 slotX;

    public final StartupPlaybackRecoveryStore recoveryStore;

    public final NppPlaybackRuntime playbackRuntime;

    public final a1_2 slotA;

    public final a1_2 slotB;

    public final z0_2 slotC;

    public final a1_2 slotD;

    public final a1_2 slotE;

    public final a1_2 slotF;

    public final a1_2 slotG;

    public final a1_2 slotH;

    public final a1_2 slotI;

    public final z0_2 slotJ;

    public final a1_2 slotK;

    public final a1_2 slotL;

    public final a1_2 slotM2;

    public final a1_2 slotN2;

    public final a1_2 slotO;

    public final a1_2 slotP;

    public final a1_2 slotQ;

    public final a1_2 slotR;

    public final a1_2 slotS;

    public final z0_2 slotT2;

    public final a1_2 slotU2;

    public final a1_2 slotV2;

    public final p2_2 slotW2;

    public final p2_2 slotX2;

    public final a1_2 slotY2;

    public final z0_2 slotZ2;

    public final z0_2 slotA0;

    public final z0_2 slotB0;

    public final a1_2 slotC0;

    public final z0_2 slotD0;

    public final z0_2 slotE0;

    public final z0_2 slotF0;

    /**
     * Position matters more than name here: the parameters are in the exact order in which
     * invoke() passes the fields on, so the first argument reaches F first and the forty-sixth
     * reaches it last. With so many a1_2 and z0_2 parameters, a swapped pair still compiles. Any
     * addition or removal must be mirrored in the field list, this constructor body and the call
     * in invoke().
     */
    public ScreenCompositionCall(a1_2 mutableObjectState, a1_2 mutableObjectState2, AppSettings appSettings, boolean z, GuideViewModel guideModel, NerdyPopcornAppContainer appContainer, ExoPlayer exoPlayer, y_2 coroutineScope, a1_2 mutableObjectState3, a1_2 mutableObjectState4, a1_2 mutableObjectState5, a1_2 flowHolder, StartupPlaybackRecoveryStore startupPlaybackRecoveryStore, NppPlaybackRuntime playbackRuntime, a1_2 mutableObjectState6, a1_2 mutableObjectState7, z0_2 booleanStateRef, a1_2 mutableObjectState8, a1_2 mutableObjectState9, a1_2 mutableObjectState10, a1_2 mutableObjectState11, a1_2 mutableObjectState12, a1_2 mutableObjectState13, z0_2 booleanStateRef2, a1_2 mutableObjectState14, a1_2 mutableObjectState15, a1_2 mutableObjectState16, a1_2 mutableObjectState17, a1_2 mutableObjectState18, a1_2 mutableObjectState19, a1_2 mutableObjectState20, a1_2 mutableObjectState21, a1_2 mutableObjectState22, z0_2 booleanStateRef3, a1_2 mutableObjectState23, a1_2 mutableObjectState24, a1_2 flowHolder2, a1_2 flowHolder3, a1_2 mutableObjectState25, z0_2 booleanStateRef4, z0_2 booleanStateRef5, z0_2 booleanStateRef6, a1_2 mutableObjectState26, z0_2 booleanStateRef7, z0_2 booleanStateRef8, z0_2 booleanStateRef9) {
        this.slotM = mutableObjectState;
        this.slotN = mutableObjectState2;
        this.appSettings = appSettings;
        this.playlistModel = z;
        this.guideModel = guideModel;
        this.appContainer = appContainer;
        this.exoPlayer = exoPlayer;
        this.slotT = coroutineScope;
        this.slotU = mutableObjectState3;
        this.slotV = mutableObjectState4;
        this.slotW = mutableObjectState5;
        this.slotX = flowHolder;
        this.recoveryStore = startupPlaybackRecoveryStore;
        this.playbackRuntime = playbackRuntime;
        this.slotA = mutableObjectState6;
        this.slotB = mutableObjectState7;
        this.slotC = booleanStateRef;
        this.slotD = mutableObjectState8;
        this.slotE = mutableObjectState9;
        this.slotF = mutableObjectState10;
        this.slotG = mutableObjectState11;
        this.slotH = mutableObjectState12;
        this.slotI = mutableObjectState13;
        this.slotJ = booleanStateRef2;
        this.slotK = mutableObjectState14;
        this.slotL = mutableObjectState15;
        this.slotM2 = mutableObjectState16;
        this.slotN2 = mutableObjectState17;
        this.slotO = mutableObjectState18;
        this.slotP = mutableObjectState19;
        this.slotQ = mutableObjectState20;
        this.slotR = mutableObjectState21;
        this.slotS = mutableObjectState22;
        this.slotT2 = booleanStateRef3;
        this.slotU2 = mutableObjectState23;
        this.slotV2 = mutableObjectState24;
        this.slotW2 = flowHolder2;
        this.slotX2 = flowHolder3;
        this.slotY2 = mutableObjectState25;
        this.slotZ2 = booleanStateRef4;
        this.slotA0 = booleanStateRef5;
        this.slotB0 = booleanStateRef6;
        this.slotC0 = mutableObjectState26;
        this.slotD0 = booleanStateRef7;
        this.slotE0 = booleanStateRef8;
        this.slotF0 = booleanStateRef9;
    }

    @Override
    public Object invoke() {
        // Returns F's result unchanged, with no handling of its own around the call.
        return NerdyPopcornAppKt.F(slotM, slotN, appSettings, playlistModel, guideModel, appContainer, exoPlayer, slotT, slotU, slotV, slotW, slotX, recoveryStore, playbackRuntime, slotA, slotB, slotC, slotD, slotE, slotF, slotG, slotH, slotI, slotJ, slotK, slotL, slotM2, slotN2, slotO, slotP, slotQ, slotR, slotS, slotT2, slotU2, slotV2, slotW2, slotX2, slotY2, slotZ2, slotA0, slotB0, slotC0, slotD0, slotE0, slotF0);
    }

}
