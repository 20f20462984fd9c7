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
 * Forwards a prewarm flag, the guide model and the shared playback objects to s2, Q2 or b2; which
 * one is chosen when the instance is built.
 */
public final class ThreeWayScreenCall implements Function0 {

    public final boolean mustPrewarmRootDestination;

    public final MutableState slotO;

    public final GuideViewModel guideModel;

    public final MutableState slotQ;

    public final MutableState slotR;

    public final MutableState slotS;

    public final MutableState slotT;

    public final MutableState slotU;

    public final MutableState slotV;

    public final MutableState slotW;

    public final MutableState slotX;

    public final MutableState slotY;

    public final MutableState slotZ;

    public final MutableState slotA;

    public final StartupPlaybackRecoveryStore recoveryStore;

    public final ExoPlayer exoPlayer;

    public final NppPlaybackRuntime playbackRuntime;

    public final MutableState slotE;

    public final MutableState slotF;

    public final MutableLongState slotG;

    public final MutableState slotH;

    public final MutableState slotI;

    public final MutableState slotJ;

    public final MutableState slotK;

    public final MutableState slotL;

    public final MutableLongState slotM;

    public final int $switchingField;

    /**
     * Selector values: 0 runs s2, 1 runs Q2, and anything else runs b2.
     */
    public ThreeWayScreenCall(boolean z, MutableState mutableObjectState, GuideViewModel guideModel, MutableState mutableObjectState2, MutableState mutableObjectState3, MutableState mutableObjectState4, MutableState mutableObjectState5, MutableState mutableObjectState6, MutableState mutableObjectState7, MutableState mutableObjectState8, MutableState mutableObjectState9, MutableState mutableObjectState10, MutableState mutableObjectState11, MutableState mutableObjectState12, StartupPlaybackRecoveryStore startupPlaybackRecoveryStore, ExoPlayer exoPlayer, NppPlaybackRuntime playbackRuntime, MutableState mutableObjectState13, MutableState mutableObjectState14, MutableLongState booleanStateRef, MutableState mutableObjectState15, MutableState mutableObjectState16, MutableState mutableObjectState17, MutableState mutableObjectState18, MutableState mutableObjectState19, MutableLongState booleanStateRef2, int i) {
        this.$switchingField = i;
        // This flag passes through unchanged as the first argument of all three functions; this
        // class never reads it itself.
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
        // The three calls share one argument list, so a new field has to be added to every branch
        // in the same position.
        switch ($switchingField) {
            case 0 -> {
                NerdyPopcornAppKt.s2(mustPrewarmRootDestination, slotO, guideModel, slotQ, slotR, slotS, slotT, slotU, slotV, slotW, slotX, slotY, slotZ, slotA, recoveryStore, exoPlayer, playbackRuntime, slotE, slotF, slotG, slotH, slotI, slotJ, slotK, slotL, slotM);
                return Unit.INSTANCE;
            }
            case 1 -> {
                NerdyPopcornAppKt.Q2(mustPrewarmRootDestination, slotO, guideModel, slotQ, slotR, slotS, slotT, slotU, slotV, slotW, slotX, slotY, slotZ, slotA, recoveryStore, exoPlayer, playbackRuntime, slotE, slotF, slotG, slotH, slotI, slotJ, slotK, slotL, slotM);
                return Unit.INSTANCE;
            }
            default -> {
                // This default also covers out-of-range selectors, so a bad value silently runs b2
                // and does not fail.
                NerdyPopcornAppKt.b2(mustPrewarmRootDestination, slotO, guideModel, slotQ, slotR, slotS, slotT, slotU, slotV, slotW, slotX, slotY, slotZ, slotA, recoveryStore, exoPlayer, playbackRuntime, slotE, slotF, slotG, slotH, slotI, slotJ, slotK, slotL, slotM);
                return Unit.INSTANCE;
            }
        }
    }

}
