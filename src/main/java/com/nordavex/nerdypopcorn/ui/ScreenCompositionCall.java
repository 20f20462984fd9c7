package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

/**
 * The one callback here with no selector: invoke() always calls NerdyPopcornAppKt.F with all 46
 * captured values.
 */
public final class ScreenCompositionCall implements Function0 {

    public final MutableState slotM;

    public final MutableState slotN;

    public final AppSettings appSettings;

    public final boolean playlistModel;

    public final GuideViewModel guideModel;

    public final NerdyPopcornAppContainer appContainer;

    public final ExoPlayer exoPlayer;

    public final CoroutineScope slotT;

    public final MutableState slotU;

    public final MutableState slotV;

    public final MutableState slotW;

    public final State slotX;

    public final StartupPlaybackRecoveryStore recoveryStore;

    public final NppPlaybackRuntime playbackRuntime;

    public final MutableState slotA;

    public final MutableState slotB;

    public final MutableLongState slotC;

    public final MutableState slotD;

    public final MutableState slotE;

    public final MutableState slotF;

    public final MutableState slotG;

    public final MutableState slotH;

    public final MutableState slotI;

    public final MutableLongState slotJ;

    public final MutableState slotK;

    public final MutableState slotL;

    public final MutableState slotM2;

    public final MutableState slotN2;

    public final MutableState slotO;

    public final MutableState slotP;

    public final MutableState slotQ;

    public final MutableState slotR;

    public final MutableState slotS;

    public final MutableLongState slotT2;

    public final MutableState slotU2;

    public final MutableState slotV2;

    public final State slotW2;

    public final State slotX2;

    public final MutableState slotY2;

    public final MutableLongState slotZ2;

    public final MutableLongState slotA0;

    public final MutableLongState slotB0;

    public final MutableState slotC0;

    public final MutableLongState slotD0;

    public final MutableLongState slotE0;

    public final MutableLongState slotF0;

    /**
     * Fields are assigned in exactly the same order as the parameters. Names with a 2 or 0 suffix
     * only avoid clashing with earlier slot names and carry no other meaning.
     */
    public ScreenCompositionCall(MutableState mutableObjectState, MutableState mutableObjectState2, AppSettings appSettings, boolean z, GuideViewModel guideModel, NerdyPopcornAppContainer appContainer, ExoPlayer exoPlayer, CoroutineScope coroutineScope, MutableState mutableObjectState3, MutableState mutableObjectState4, MutableState mutableObjectState5, MutableState flowHolder, StartupPlaybackRecoveryStore startupPlaybackRecoveryStore, NppPlaybackRuntime playbackRuntime, MutableState mutableObjectState6, MutableState mutableObjectState7, MutableLongState booleanStateRef, MutableState mutableObjectState8, MutableState mutableObjectState9, MutableState mutableObjectState10, MutableState mutableObjectState11, MutableState mutableObjectState12, MutableState mutableObjectState13, MutableLongState booleanStateRef2, MutableState mutableObjectState14, MutableState mutableObjectState15, MutableState mutableObjectState16, MutableState mutableObjectState17, MutableState mutableObjectState18, MutableState mutableObjectState19, MutableState mutableObjectState20, MutableState mutableObjectState21, MutableState mutableObjectState22, MutableLongState booleanStateRef3, MutableState mutableObjectState23, MutableState mutableObjectState24, MutableState flowHolder2, MutableState flowHolder3, MutableState mutableObjectState25, MutableLongState booleanStateRef4, MutableLongState booleanStateRef5, MutableLongState booleanStateRef6, MutableState mutableObjectState26, MutableLongState booleanStateRef7, MutableLongState booleanStateRef8, MutableLongState booleanStateRef9) {
        this.slotM = mutableObjectState;
        this.slotN = mutableObjectState2;
        this.appSettings = appSettings;
        this.playlistModel = z;
        this.guideModel = guideModel;
        this.appContainer = appContainer;
        this.exoPlayer = exoPlayer;
        // The CoroutineScope argument arrives named coroutineScope and is stored without changes for F to
        // use.
        this.slotT = coroutineScope;
        this.slotU = mutableObjectState3;
        this.slotV = mutableObjectState4;
        this.slotW = mutableObjectState5;
        // flowHolder, flowHolder2 and flowHolder3 are declared as MutableState but stored in State fields,
        // so each must be an MutableState that is also a State.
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
        // The argument order must match F's parameters exactly. Many neighbouring arguments share
        // a type, so a swap compiles and hands F the wrong state.
        NerdyPopcornAppKt.F(slotM, slotN, appSettings, playlistModel, guideModel, appContainer, exoPlayer, slotT, slotU, slotV, slotW, slotX, recoveryStore, playbackRuntime, slotA, slotB, slotC, slotD, slotE, slotF, slotG, slotH, slotI, slotJ, slotK, slotL, slotM2, slotN2, slotO, slotP, slotQ, slotR, slotS, slotT2, slotU2, slotV2, slotW2, slotX2, slotY2, slotZ2, slotA0, slotB0, slotC0, slotD0, slotE0, slotF0);
        return Unit.INSTANCE;
    }

}
