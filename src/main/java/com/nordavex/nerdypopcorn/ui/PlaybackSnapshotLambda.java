/*
 * Routes four two-argument callbacks, each taking a PlaybackRequest and a VodNavigationSnapshot,
 * through one Function2 class. A single constructor captures thirty values plus a case number.
 * invoke casts both arguments and passes every captured value, then the request and the snapshot,
 * to one of four NerdyPopcornAppKt handlers picked by that number. All four handlers get identical
 * inputs, so they differ only in what they do with them. Every field is final, so the handler and
 * the objects it sees are fixed when the instance is built.
 */
package com.nordavex.nerdypopcorn.ui;

import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.externalplayback.ExternalPlayerRegistry;
import com.nordavex.nerdypopcorn.navigation.VodNavigationSnapshot;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

import kotlin.jvm.functions.Function2;
import r0.z0_2;

public final class PlaybackSnapshotLambda implements Function2 {
    /**
     * Copied from the last constructor argument. 0, 1 and 2 pick the first three handlers; any
     * other value picks the fourth, so both 3 and 7 call onFourthSnapshotRequest.
     */
    public final int caseIndex;
    public final NerdyPopcornAppContainer appContainer;
    /**
     * Numeric suffixes match argument position only up to the fourteenth value. After that they
     * drift: mutableObjectState16 is the seventeenth argument, because
     * StartupPlaybackRecoveryStore and ExoPlayer take positions 15 and 16. Match fields to handler
     * parameters by declaration order, not by suffix.
     */
    public final r0.a1_2 mutableObjectState2;
    public final r0.a1_2 mutableObjectState3;
    public final r0.a1_2 mutableObjectState4;
    public final r0.a1_2 mutableObjectState5;
    public final r0.a1_2 mutableObjectState6;
    public final GuideViewModel guideViewModel;
    public final r0.a1_2 mutableObjectState8;
    public final r0.a1_2 mutableObjectState9;
    public final r0.a1_2 mutableObjectState10;
    public final r0.a1_2 mutableObjectState11;
    public final r0.a1_2 mutableObjectState12;
    public final r0.a1_2 mutableObjectState13;
    public final r0.a1_2 mutableObjectState14;
    public final StartupPlaybackRecoveryStore startupPlaybackRecoveryStore;
    public final ExoPlayer exoPlayer;
    public final r0.a1_2 mutableObjectState16;
    public final r0.a1_2 mutableObjectState17;
    public final z0_2 booleanStateRef;
    public final r0.a1_2 mutableObjectState19;
    public final r0.a1_2 mutableObjectState20;
    public final r0.a1_2 mutableObjectState21;
    public final r0.a1_2 mutableObjectState22;
    public final AppSettings appSettings;
    public final ub.y_2 coroutineScope;
    public final NppPlaybackRuntime runtime;
    public final r0.a1_2 mutableObjectState25;
    public final ExternalPlayerRegistry externalPlayerRegistry;
    public final Context context;
    /**
     * The thirtieth and last captured value; it comes directly before the request in every handler
     * call.
     */
    public final r0.a1_2 mutableObjectState28;

    /**
     * Takes the values in the order the handlers expect them, with the case number last. Many
     * arguments share the r0.a1_2 type, so swapping two of them still compiles and the handler
     * quietly gets them in the wrong roles.
     */
    public PlaybackSnapshotLambda(NerdyPopcornAppContainer appContainer, r0.a1_2 mutableObjectState2, r0.a1_2 mutableObjectState3, r0.a1_2 mutableObjectState4, r0.a1_2 mutableObjectState5, r0.a1_2 mutableObjectState6, GuideViewModel guideViewModel, r0.a1_2 mutableObjectState8, r0.a1_2 mutableObjectState9, r0.a1_2 mutableObjectState10, r0.a1_2 mutableObjectState11, r0.a1_2 mutableObjectState12, r0.a1_2 mutableObjectState13, r0.a1_2 mutableObjectState14, StartupPlaybackRecoveryStore startupPlaybackRecoveryStore, ExoPlayer exoPlayer, r0.a1_2 mutableObjectState16, r0.a1_2 mutableObjectState17, z0_2 booleanStateRef, r0.a1_2 mutableObjectState19, r0.a1_2 mutableObjectState20, r0.a1_2 mutableObjectState21, r0.a1_2 mutableObjectState22, AppSettings appSettings, ub.y_2 coroutineScope, NppPlaybackRuntime runtime, r0.a1_2 mutableObjectState25, ExternalPlayerRegistry externalPlayerRegistry, Context context, r0.a1_2 mutableObjectState28, int i10) {
        this.caseIndex = i10;
        this.appContainer = appContainer;
        this.mutableObjectState2 = mutableObjectState2;
        this.mutableObjectState3 = mutableObjectState3;
        this.mutableObjectState4 = mutableObjectState4;
        this.mutableObjectState5 = mutableObjectState5;
        this.mutableObjectState6 = mutableObjectState6;
        this.guideViewModel = guideViewModel;
        this.mutableObjectState8 = mutableObjectState8;
        this.mutableObjectState9 = mutableObjectState9;
        this.mutableObjectState10 = mutableObjectState10;
        this.mutableObjectState11 = mutableObjectState11;
        this.mutableObjectState12 = mutableObjectState12;
        this.mutableObjectState13 = mutableObjectState13;
        this.mutableObjectState14 = mutableObjectState14;
        this.startupPlaybackRecoveryStore = startupPlaybackRecoveryStore;
        this.exoPlayer = exoPlayer;
        this.mutableObjectState16 = mutableObjectState16;
        this.mutableObjectState17 = mutableObjectState17;
        this.booleanStateRef = booleanStateRef;
        this.mutableObjectState19 = mutableObjectState19;
        this.mutableObjectState20 = mutableObjectState20;
        this.mutableObjectState21 = mutableObjectState21;
        this.mutableObjectState22 = mutableObjectState22;
        this.appSettings = appSettings;
        this.coroutineScope = coroutineScope;
        this.runtime = runtime;
        this.mutableObjectState25 = mutableObjectState25;
        this.externalPlayerRegistry = externalPlayerRegistry;
        this.context = context;
        this.mutableObjectState28 = mutableObjectState28;
    }

    /**
     * Both casts run before the switch. A first argument that is not a PlaybackRequest, or a
     * second that is not a VodNavigationSnapshot, throws ClassCastException whatever the case
     * number. Null arguments pass the casts and reach the handler unchanged.
     */
    @Override
    public final Object invoke(Object requestArg, Object snapshotArg) {
        // The request must be the first Function2 argument and the snapshot the second. The
        // interface types both as Object, so callers that swap them fail only at run time.
        PlaybackRequest playbackRequest = (PlaybackRequest) requestArg;
        VodNavigationSnapshot vodNavigationSnapshot = (VodNavigationSnapshot) snapshotArg;
        // Every branch passes the thirty fields in declaration order, then the request and the
        // snapshot. Adding a captured value means changing the constructor, the fields and all
        // four calls together.
        switch (this.caseIndex) {
            case 0:
                return NerdyPopcornAppKt.onFirstSnapshotRequest(this.appContainer, this.mutableObjectState2, this.mutableObjectState3, this.mutableObjectState4, this.mutableObjectState5, this.mutableObjectState6, this.guideViewModel, this.mutableObjectState8, this.mutableObjectState9, this.mutableObjectState10, this.mutableObjectState11, this.mutableObjectState12, this.mutableObjectState13, this.mutableObjectState14, this.startupPlaybackRecoveryStore, this.exoPlayer, this.mutableObjectState16, this.mutableObjectState17, this.booleanStateRef, this.mutableObjectState19, this.mutableObjectState20, this.mutableObjectState21, this.mutableObjectState22, this.appSettings, this.coroutineScope, this.runtime, this.mutableObjectState25, this.externalPlayerRegistry, this.context, this.mutableObjectState28, playbackRequest, vodNavigationSnapshot);
            case 1:
                return NerdyPopcornAppKt.onSecondSnapshotRequest(this.appContainer, this.mutableObjectState2, this.mutableObjectState3, this.mutableObjectState4, this.mutableObjectState5, this.mutableObjectState6, this.guideViewModel, this.mutableObjectState8, this.mutableObjectState9, this.mutableObjectState10, this.mutableObjectState11, this.mutableObjectState12, this.mutableObjectState13, this.mutableObjectState14, this.startupPlaybackRecoveryStore, this.exoPlayer, this.mutableObjectState16, this.mutableObjectState17, this.booleanStateRef, this.mutableObjectState19, this.mutableObjectState20, this.mutableObjectState21, this.mutableObjectState22, this.appSettings, this.coroutineScope, this.runtime, this.mutableObjectState25, this.externalPlayerRegistry, this.context, this.mutableObjectState28, playbackRequest, vodNavigationSnapshot);
            case 2:
                return NerdyPopcornAppKt.onThirdSnapshotRequest(this.appContainer, this.mutableObjectState2, this.mutableObjectState3, this.mutableObjectState4, this.mutableObjectState5, this.mutableObjectState6, this.guideViewModel, this.mutableObjectState8, this.mutableObjectState9, this.mutableObjectState10, this.mutableObjectState11, this.mutableObjectState12, this.mutableObjectState13, this.mutableObjectState14, this.startupPlaybackRecoveryStore, this.exoPlayer, this.mutableObjectState16, this.mutableObjectState17, this.booleanStateRef, this.mutableObjectState19, this.mutableObjectState20, this.mutableObjectState21, this.mutableObjectState22, this.appSettings, this.coroutineScope, this.runtime, this.mutableObjectState25, this.externalPlayerRegistry, this.context, this.mutableObjectState28, playbackRequest, vodNavigationSnapshot);
            // Reached for case 3 and for every index outside 0 to 2, negative ones included.
            default:
                return NerdyPopcornAppKt.onFourthSnapshotRequest(this.appContainer, this.mutableObjectState2, this.mutableObjectState3, this.mutableObjectState4, this.mutableObjectState5, this.mutableObjectState6, this.guideViewModel, this.mutableObjectState8, this.mutableObjectState9, this.mutableObjectState10, this.mutableObjectState11, this.mutableObjectState12, this.mutableObjectState13, this.mutableObjectState14, this.startupPlaybackRecoveryStore, this.exoPlayer, this.mutableObjectState16, this.mutableObjectState17, this.booleanStateRef, this.mutableObjectState19, this.mutableObjectState20, this.mutableObjectState21, this.mutableObjectState22, this.appSettings, this.coroutineScope, this.runtime, this.mutableObjectState25, this.externalPlayerRegistry, this.context, this.mutableObjectState28, playbackRequest, vodNavigationSnapshot);
        }
    }
}
