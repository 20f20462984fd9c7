package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.navigation.VodNavigationSnapshot;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

/**
 * A Function0 that captures one playback request, its navigation snapshot and the surrounding screen
 * state, then sends all of them to one of four NerdyPopcornAppKt functions chosen by the selector.
 */
public final class PlaybackRequestCall implements Function0 {

    public final PlaybackRequest playbackRequest;

    public final VodNavigationSnapshot navigationSnapshot;

    public final NerdyPopcornAppContainer appContainer;

    public final MutableState slotQ;

    public final MutableState slotR;

    public final MutableState slotS;

    public final MutableState slotT;

    public final MutableState slotU;

    public final GuideViewModel guideModel;

    public final MutableState slotW;

    public final MutableState slotX;

    public final MutableState slotY;

    public final MutableState slotZ;

    public final MutableState slotA;

    public final MutableState slotB;

    public final MutableState slotC;

    public final StartupPlaybackRecoveryStore recoveryStore;

    public final ExoPlayer exoPlayer;

    public final MutableState slotF;

    public final MutableState slotG;

    public final MutableLongState slotH;

    public final MutableState slotI;

    public final MutableState slotJ;

    public final MutableState slotK;

    public final MutableState slotL;

    public final int $switchingField;

    /**
     * The selector comes last and is chosen by the caller: 0 runs j, 1 runs k, 2 runs Q1, and any
     * other value runs n2.
     */
    public PlaybackRequestCall(PlaybackRequest request, VodNavigationSnapshot vodNavigationSnapshot, NerdyPopcornAppContainer appContainer, MutableState mutableObjectState, MutableState mutableObjectState2, MutableState mutableObjectState3, MutableState mutableObjectState4, MutableState mutableObjectState5, GuideViewModel guideModel, MutableState mutableObjectState6, MutableState mutableObjectState7, MutableState mutableObjectState8, MutableState mutableObjectState9, MutableState mutableObjectState10, MutableState mutableObjectState11, MutableState mutableObjectState12, StartupPlaybackRecoveryStore startupPlaybackRecoveryStore, ExoPlayer exoPlayer, MutableState mutableObjectState13, MutableState mutableObjectState14, MutableLongState booleanStateRef, MutableState mutableObjectState15, MutableState mutableObjectState16, MutableState mutableObjectState17, MutableState mutableObjectState18, int i) {
        this.$switchingField = i;
        this.playbackRequest = request;
        this.navigationSnapshot = vodNavigationSnapshot;
        this.appContainer = appContainer;
        this.slotQ = mutableObjectState;
        this.slotR = mutableObjectState2;
        this.slotS = mutableObjectState3;
        this.slotT = mutableObjectState4;
        this.slotU = mutableObjectState5;
        this.guideModel = guideModel;
        this.slotW = mutableObjectState6;
        this.slotX = mutableObjectState7;
        this.slotY = mutableObjectState8;
        this.slotZ = mutableObjectState9;
        this.slotA = mutableObjectState10;
        this.slotB = mutableObjectState11;
        this.slotC = mutableObjectState12;
        this.recoveryStore = startupPlaybackRecoveryStore;
        this.exoPlayer = exoPlayer;
        this.slotF = mutableObjectState13;
        this.slotG = mutableObjectState14;
        this.slotH = booleanStateRef;
        this.slotI = mutableObjectState15;
        this.slotJ = mutableObjectState16;
        this.slotK = mutableObjectState17;
        this.slotL = mutableObjectState18;
    }

    @Override
    public Object invoke() {
        // All four branches receive the same 25 arguments in the same order, so the selector
        // changes only which function runs, never what data it sees.
        switch ($switchingField) {
            case 0 -> {
                // slotH is the only MutableLongState in the list; moving it to another position breaks the
                // call at compile time, but moving an MutableState does not.
                NerdyPopcornAppKt.j(playbackRequest, navigationSnapshot, appContainer, slotQ, slotR, slotS, slotT, slotU, guideModel, slotW, slotX, slotY, slotZ, slotA, slotB, slotC, recoveryStore, exoPlayer, slotF, slotG, slotH, slotI, slotJ, slotK, slotL);
                return Unit.INSTANCE;
            }
            case 1 -> {
                NerdyPopcornAppKt.k(playbackRequest, navigationSnapshot, appContainer, slotQ, slotR, slotS, slotT, slotU, guideModel, slotW, slotX, slotY, slotZ, slotA, slotB, slotC, recoveryStore, exoPlayer, slotF, slotG, slotH, slotI, slotJ, slotK, slotL);
                return Unit.INSTANCE;
            }
            case 2 -> {
                NerdyPopcornAppKt.Q1(playbackRequest, navigationSnapshot, appContainer, slotQ, slotR, slotS, slotT, slotU, guideModel, slotW, slotX, slotY, slotZ, slotA, slotB, slotC, recoveryStore, exoPlayer, slotF, slotG, slotH, slotI, slotJ, slotK, slotL);
                return Unit.INSTANCE;
            }
            default -> {
                // Any value other than 0, 1 or 2 takes this branch, including negatives.
                NerdyPopcornAppKt.n2(playbackRequest, navigationSnapshot, appContainer, slotQ, slotR, slotS, slotT, slotU, guideModel, slotW, slotX, slotY, slotZ, slotA, slotB, slotC, recoveryStore, exoPlayer, slotF, slotG, slotH, slotI, slotJ, slotK, slotL);
                return Unit.INSTANCE;
            }
        }
    }

}
