package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

/**
 * Carries one fixed set of captured screen state into either NerdyPopcornAppKt.G or C1; the two
 * constructors differ only in parameter order and in which function they select.
 */
public final class GuideScreenCall implements Function0 {

    public final MutableState appState;

    public final StartupPlaybackRecoveryStore recoveryStore;

    public final ExoPlayer exoPlayer;

    public final NppPlaybackRuntime playbackRuntime;

    public final MutableState slotQ;

    public final MutableState slotR;

    public final MutableLongState slotG;

    public final MutableState slotS;

    public final MutableState slotT;

    public final MutableState slotU;

    public final MutableState slotV;

    public final MutableState slotW;

    public final boolean playlistModel;

    public final MutableState slotX;

    public final GuideViewModel guideModel;

    public final MutableState slotY;

    public final MutableState slotZ;

    public final MutableState slotA;

    public final MutableState slotE;

    public final MutableState slotF;

    public final MutableState slotH;

    public final MutableState slotI;

    public final MutableState slotJ;

    public final MutableState slotK;

    public final MutableState slotL;

    public final MutableLongState slotM;

    public final MutableState slotN;

    public final MutableState slotO;

    public final int $switchingField;

    /**
     * Selects G. The parameters follow G's own argument order, so each value passes straight
     * through to the same position.
     */
    public GuideScreenCall(MutableState appState, StartupPlaybackRecoveryStore startupPlaybackRecoveryStore, ExoPlayer exoPlayer, NppPlaybackRuntime playbackRuntime, MutableState mutableObjectState, MutableState mutableObjectState2, MutableLongState booleanStateRef, MutableState mutableObjectState3, MutableState mutableObjectState4, MutableState mutableObjectState5, MutableState mutableObjectState6, MutableState mutableObjectState7, boolean z, MutableState mutableObjectState8, GuideViewModel guideModel, MutableState mutableObjectState9, MutableState mutableObjectState10, MutableState mutableObjectState11, MutableState mutableObjectState12, MutableState mutableObjectState13, MutableState mutableObjectState14, MutableState mutableObjectState15, MutableState mutableObjectState16, MutableState mutableObjectState17, MutableState mutableObjectState18, MutableLongState booleanStateRef2, MutableState mutableObjectState19, MutableState mutableObjectState20) {
        // This constructor always sets 0, so an instance built through it always calls G.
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
     * Selects C1. The parameters arrive in another order and are re-sorted into the same fields,
     * so C1 gets the same argument layout as G. Swapping two same-typed MutableState arguments here still
     * compiles but feeds the wrong state.
     */
    public GuideScreenCall(boolean z, MutableState appState, GuideViewModel guideModel, MutableState mutableObjectState, MutableState mutableObjectState2, MutableState mutableObjectState3, MutableState mutableObjectState4, MutableState mutableObjectState5, MutableState mutableObjectState6, MutableState mutableObjectState7, MutableState mutableObjectState8, MutableState mutableObjectState9, MutableState mutableObjectState10, MutableState mutableObjectState11, StartupPlaybackRecoveryStore startupPlaybackRecoveryStore, ExoPlayer exoPlayer, NppPlaybackRuntime playbackRuntime, MutableState mutableObjectState12, MutableState mutableObjectState13, MutableLongState booleanStateRef, MutableState mutableObjectState14, MutableState mutableObjectState15, MutableState mutableObjectState16, MutableState mutableObjectState17, MutableState mutableObjectState18, MutableLongState booleanStateRef2, MutableState mutableObjectState19, MutableState mutableObjectState20) {
        // This constructor always sets 1, which reaches the default branch and so C1.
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
        switch ($switchingField) {
            case 0 -> {
                // The argument order must match G's signature; most arguments share the type MutableState,
                // so a reorder is not caught by the compiler.
                NerdyPopcornAppKt.G(appState, recoveryStore, exoPlayer, playbackRuntime, slotQ, slotR, slotG, slotS, slotT, slotU, slotV, slotW, playlistModel, slotX, guideModel, slotY, slotZ, slotA, slotE, slotF, slotH, slotI, slotJ, slotK, slotL, slotM, slotN, slotO);
                return Unit.INSTANCE;
            }
            default -> {
                // Passes the same argument list as G in the same order; a change to one call
                // usually needs the matching change to the other.
                NerdyPopcornAppKt.C1(appState, recoveryStore, exoPlayer, playbackRuntime, slotQ, slotR, slotG, slotS, slotT, slotU, slotV, slotW, playlistModel, slotX, guideModel, slotY, slotZ, slotA, slotE, slotF, slotH, slotI, slotJ, slotK, slotL, slotM, slotN, slotO);
                return Unit.INSTANCE;
            }
        }
    }

}
