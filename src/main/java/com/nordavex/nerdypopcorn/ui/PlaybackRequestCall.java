/*
 * Binds a playback request, a navigation snapshot, the app container, the guide model, the
 * recovery store, the ExoPlayer and nineteen state holders to an int selector. On invoke() it
 * passes all 25 values, in constructor order, to one of four NerdyPopcornAppKt methods. The
 * selector is the constructor's last argument, so the same captured set can be routed to j, k, Q1
 * or n2 depending on how the instance was built. Nothing is computed here; the chosen method's
 * result is returned as is.
 */
package com.nordavex.nerdypopcorn.ui;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.navigation.VodNavigationSnapshot;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

import r0.a1_2;
import r0.z0_2;

public final class PlaybackRequestCall implements jb.a_2 {

    public final PlaybackRequest playbackRequest;

    public final VodNavigationSnapshot navigationSnapshot;

    public final NerdyPopcornAppContainer appContainer;

    public final a1_2 slotQ;

    public final a1_2 slotR;

    public final a1_2 slotS;

    public final a1_2 slotT;

    public final a1_2 slotU;

    public final GuideViewModel guideModel;

    public final a1_2 slotW;

    public final a1_2 slotX;

    public final a1_2 slotY;

    public final a1_2 slotZ;

    public final a1_2 slotA;

    public final a1_2 slotB;

    public final a1_2 slotC;

    public final StartupPlaybackRecoveryStore recoveryStore;

    public final ExoPlayer exoPlayer;

    public final a1_2 slotF;

    public final a1_2 slotG;

    public final z0_2 slotH;

    public final a1_2 slotI;

    public final a1_2 slotJ;

    public final a1_2 slotK;

    public final a1_2 slotL;

    /**
     * Chosen by the caller and never checked, so values outside 0 to 2 are not rejected but
     * treated as the default case.
     */
    public final int $switchingField;

    /**
     * Each parameter maps to the field at the matching position, and invoke() reads the fields
     * back in that same order. So the n-th constructor argument is always the n-th argument of the
     * chosen method. The a1_2 holders are interchangeable to the compiler, so their order must be
     * kept by hand.
     */
    public PlaybackRequestCall(PlaybackRequest request, VodNavigationSnapshot vodNavigationSnapshot, NerdyPopcornAppContainer appContainer, a1_2 mutableObjectState, a1_2 mutableObjectState2, a1_2 mutableObjectState3, a1_2 mutableObjectState4, a1_2 mutableObjectState5, GuideViewModel guideModel, a1_2 mutableObjectState6, a1_2 mutableObjectState7, a1_2 mutableObjectState8, a1_2 mutableObjectState9, a1_2 mutableObjectState10, a1_2 mutableObjectState11, a1_2 mutableObjectState12, StartupPlaybackRecoveryStore startupPlaybackRecoveryStore, ExoPlayer exoPlayer, a1_2 mutableObjectState13, a1_2 mutableObjectState14, z0_2 booleanStateRef, a1_2 mutableObjectState15, a1_2 mutableObjectState16, a1_2 mutableObjectState17, a1_2 mutableObjectState18, int i) {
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
        // 0 calls j, 1 calls k and 2 calls Q1; any other value, for example 3 or -1, calls n2.
        switch ($switchingField) {
            case 0 -> {
                return NerdyPopcornAppKt.j(playbackRequest, navigationSnapshot, appContainer, slotQ, slotR, slotS, slotT, slotU, guideModel, slotW, slotX, slotY, slotZ, slotA, slotB, slotC, recoveryStore, exoPlayer, slotF, slotG, slotH, slotI, slotJ, slotK, slotL);
            }
            case 1 -> {
                return NerdyPopcornAppKt.k(playbackRequest, navigationSnapshot, appContainer, slotQ, slotR, slotS, slotT, slotU, guideModel, slotW, slotX, slotY, slotZ, slotA, slotB, slotC, recoveryStore, exoPlayer, slotF, slotG, slotH, slotI, slotJ, slotK, slotL);
            }
            case 2 -> {
                return NerdyPopcornAppKt.Q1(playbackRequest, navigationSnapshot, appContainer, slotQ, slotR, slotS, slotT, slotU, guideModel, slotW, slotX, slotY, slotZ, slotA, slotB, slotC, recoveryStore, exoPlayer, slotF, slotG, slotH, slotI, slotJ, slotK, slotL);
            }
            default -> {
                return NerdyPopcornAppKt.n2(playbackRequest, navigationSnapshot, appContainer, slotQ, slotR, slotS, slotT, slotU, guideModel, slotW, slotX, slotY, slotZ, slotA, slotB, slotC, recoveryStore, exoPlayer, slotF, slotG, slotH, slotI, slotJ, slotK, slotL);
            }
        }
    }

}
