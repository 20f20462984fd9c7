package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import kotlinx.coroutines.CoroutineScope;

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

/**
 * Holds the same captured state for four request handlers; caseIndex alone picks which one runs,
 * and every handler receives the identical argument list.
 */
public final class PlaybackSnapshotLambda implements Function2 {
    public final int caseIndex;
    public final NerdyPopcornAppContainer appContainer;
    public final MutableState mutableObjectState2;
    public final MutableState mutableObjectState3;
    public final MutableState mutableObjectState4;
    public final MutableState mutableObjectState5;
    public final MutableState mutableObjectState6;
    public final GuideViewModel guideViewModel;
    public final MutableState mutableObjectState8;
    public final MutableState mutableObjectState9;
    public final MutableState mutableObjectState10;
    public final MutableState mutableObjectState11;
    public final MutableState mutableObjectState12;
    public final MutableState mutableObjectState13;
    public final MutableState mutableObjectState14;
    /**
     * Unlike PlaybackStartLambda, every field here has one fixed type, so invoke does no per-case
     * casting of fields.
     */
    public final StartupPlaybackRecoveryStore startupPlaybackRecoveryStore;
    public final ExoPlayer exoPlayer;
    public final MutableState mutableObjectState16;
    public final MutableState mutableObjectState17;
    public final MutableLongState booleanStateRef;
    public final MutableState mutableObjectState19;
    public final MutableState mutableObjectState20;
    public final MutableState mutableObjectState21;
    public final MutableState mutableObjectState22;
    public final AppSettings appSettings;
    public final CoroutineScope coroutineScope;
    public final NppPlaybackRuntime runtime;
    public final MutableState mutableObjectState25;
    public final ExternalPlayerRegistry externalPlayerRegistry;
    public final Context context;
    public final MutableState mutableObjectState28;

    /**
     * i10 becomes caseIndex: 0 through 2 choose the first three handlers, and any other value,
     * including negative ones, chooses onFourthSnapshotRequest.
     */
    public PlaybackSnapshotLambda(NerdyPopcornAppContainer appContainer, MutableState mutableObjectState2, MutableState mutableObjectState3, MutableState mutableObjectState4, MutableState mutableObjectState5, MutableState mutableObjectState6, GuideViewModel guideViewModel, MutableState mutableObjectState8, MutableState mutableObjectState9, MutableState mutableObjectState10, MutableState mutableObjectState11, MutableState mutableObjectState12, MutableState mutableObjectState13, MutableState mutableObjectState14, StartupPlaybackRecoveryStore startupPlaybackRecoveryStore, ExoPlayer exoPlayer, MutableState mutableObjectState16, MutableState mutableObjectState17, MutableLongState booleanStateRef, MutableState mutableObjectState19, MutableState mutableObjectState20, MutableState mutableObjectState21, MutableState mutableObjectState22, AppSettings appSettings, CoroutineScope coroutineScope, NppPlaybackRuntime runtime, MutableState mutableObjectState25, ExternalPlayerRegistry externalPlayerRegistry, Context context, MutableState mutableObjectState28, int i10) {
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

    @Override
    public final Object invoke(Object requestArg, Object snapshotArg) {
        // Both arguments are cast before the switch, so a wrong type fails even before a handler
        // is chosen.
        PlaybackRequest playbackRequest = (PlaybackRequest) requestArg;
        VodNavigationSnapshot vodNavigationSnapshot = (VodNavigationSnapshot) snapshotArg;
        switch (this.caseIndex) {
            case 0:
                // Many arguments share the MutableState type, so reordering them against the handler
                // signature would still compile; keep all four calls in the same order.
                NerdyPopcornAppKt.onFirstSnapshotRequest(this.appContainer, this.mutableObjectState2, this.mutableObjectState3, this.mutableObjectState4, this.mutableObjectState5, this.mutableObjectState6, this.guideViewModel, this.mutableObjectState8, this.mutableObjectState9, this.mutableObjectState10, this.mutableObjectState11, this.mutableObjectState12, this.mutableObjectState13, this.mutableObjectState14, this.startupPlaybackRecoveryStore, this.exoPlayer, this.mutableObjectState16, this.mutableObjectState17, this.booleanStateRef, this.mutableObjectState19, this.mutableObjectState20, this.mutableObjectState21, this.mutableObjectState22, this.appSettings, this.coroutineScope, this.runtime, this.mutableObjectState25, this.externalPlayerRegistry, this.context, this.mutableObjectState28, playbackRequest, vodNavigationSnapshot);
                return Unit.INSTANCE;
            case 1:
                NerdyPopcornAppKt.onSecondSnapshotRequest(this.appContainer, this.mutableObjectState2, this.mutableObjectState3, this.mutableObjectState4, this.mutableObjectState5, this.mutableObjectState6, this.guideViewModel, this.mutableObjectState8, this.mutableObjectState9, this.mutableObjectState10, this.mutableObjectState11, this.mutableObjectState12, this.mutableObjectState13, this.mutableObjectState14, this.startupPlaybackRecoveryStore, this.exoPlayer, this.mutableObjectState16, this.mutableObjectState17, this.booleanStateRef, this.mutableObjectState19, this.mutableObjectState20, this.mutableObjectState21, this.mutableObjectState22, this.appSettings, this.coroutineScope, this.runtime, this.mutableObjectState25, this.externalPlayerRegistry, this.context, this.mutableObjectState28, playbackRequest, vodNavigationSnapshot);
                return Unit.INSTANCE;
            case 2:
                NerdyPopcornAppKt.onThirdSnapshotRequest(this.appContainer, this.mutableObjectState2, this.mutableObjectState3, this.mutableObjectState4, this.mutableObjectState5, this.mutableObjectState6, this.guideViewModel, this.mutableObjectState8, this.mutableObjectState9, this.mutableObjectState10, this.mutableObjectState11, this.mutableObjectState12, this.mutableObjectState13, this.mutableObjectState14, this.startupPlaybackRecoveryStore, this.exoPlayer, this.mutableObjectState16, this.mutableObjectState17, this.booleanStateRef, this.mutableObjectState19, this.mutableObjectState20, this.mutableObjectState21, this.mutableObjectState22, this.appSettings, this.coroutineScope, this.runtime, this.mutableObjectState25, this.externalPlayerRegistry, this.context, this.mutableObjectState28, playbackRequest, vodNavigationSnapshot);
                return Unit.INSTANCE;
            default:
                NerdyPopcornAppKt.onFourthSnapshotRequest(this.appContainer, this.mutableObjectState2, this.mutableObjectState3, this.mutableObjectState4, this.mutableObjectState5, this.mutableObjectState6, this.guideViewModel, this.mutableObjectState8, this.mutableObjectState9, this.mutableObjectState10, this.mutableObjectState11, this.mutableObjectState12, this.mutableObjectState13, this.mutableObjectState14, this.startupPlaybackRecoveryStore, this.exoPlayer, this.mutableObjectState16, this.mutableObjectState17, this.booleanStateRef, this.mutableObjectState19, this.mutableObjectState20, this.mutableObjectState21, this.mutableObjectState22, this.appSettings, this.coroutineScope, this.runtime, this.mutableObjectState25, this.externalPlayerRegistry, this.context, this.mutableObjectState28, playbackRequest, vodNavigationSnapshot);
                return Unit.INSTANCE;
        }
    }
}
