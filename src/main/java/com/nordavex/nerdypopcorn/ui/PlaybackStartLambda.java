package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.lifecycle.LifecycleOwner;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.sync.Mutex;

import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.externalplayback.ExternalPlayerRegistry;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

import kotlin.jvm.functions.Function1;

/**
 * One Function1 type serving two call sites; the constructor used fixes caseIndex, and invoke
 * casts the shared Object fields back to the types that constructor stored, so a field's meaning
 * depends on which constructor built the instance.
 */
public final class PlaybackStartLambda implements Function1 {
    // Selects which body runs; the Object fields hold a different type in each case.
    public final int caseIndex;
    /**
     * Holds an MutableState when built by the first constructor and a LifecycleOwner when built by the second;
     * invoke casts it accordingly.
     */
    public final Object lifecycleOrState;
    public final MutableState state2;
    public final ExoPlayer exoPlayer;
    public final NppPlaybackRuntime runtime;
    public final CoroutineScope coroutineScope;
    public final GuideViewModel guideViewModel;
    public final MutableState state5;
    public final MutableState state6;
    public final MutableLongState booleanStateRef;
    public final MutableState state8;
    public final MutableState state9;
    public final MutableState state10;
    public final MutableState state11;
    public final MutableState state12;
    public final MutableState state13;
    public final MutableState state14;
    public final State state15;
    /**
     * Holds an MutableState in case 0 and a String in case 1.
     */
    public final Object textOrState;
    /**
     * Holds an MutableState in case 0 and a Mutex in case 1.
     */
    public final Object mutexOrState;
    public final State state18;
    public final MutableState state19;
    public final NerdyPopcornAppContainer appContainer;
    public final AppSettings appSettings;
    public final State state22;
    /**
     * Holds a StartupPlaybackRecoveryStore in case 0 and a MutableLongState in case 1.
     */
    public final Object recoveryStoreOrFlag;
    public final MutableState state24;
    public final MutableState state25;
    public final MutableState state26;
    /**
     * Holds an ExternalPlayerRegistry in case 0 and a MutableLongState in case 1; contextOrFlag follows the
     * same split with Context.
     */
    public final Object registryOrFlag;
    public final Object contextOrFlag;

    /**
     * Builds the case 0 instance, whose invoke takes a PlaybackRequest. Parameters are not stored
     * in the order they arrive, so keep each assignment paired with the matching argument position
     * in startPlayback.
     */
    public PlaybackStartLambda(NerdyPopcornAppContainer appContainer, MutableState mutableObjectState3, MutableState mutableObjectState4, MutableState mutableObjectState5, MutableState mutableObjectState6, MutableState mutableObjectState7, GuideViewModel guideViewModel, MutableState mutableObjectState9, MutableState mutableObjectState10, MutableState mutableObjectState11, MutableState mutableObjectState12, MutableState mutableObjectState13, MutableState mutableObjectState14, MutableState mutableObjectState15, StartupPlaybackRecoveryStore startupPlaybackRecoveryStore, ExoPlayer exoPlayer, MutableState mutableObjectState17, MutableState mutableObjectState18, MutableLongState booleanStateRef, MutableState mutableObjectState19, MutableState mutableObjectState20, MutableState mutableObjectState21, MutableState mutableObjectState22, AppSettings appSettings, CoroutineScope coroutineScope, NppPlaybackRuntime runtime, MutableState mutableObjectState24, ExternalPlayerRegistry externalPlayerRegistry, Context context, MutableState mutableObjectState27) {
        this.caseIndex = 0;
        this.appContainer = appContainer;
        this.state2 = mutableObjectState3;
        this.state5 = mutableObjectState4;
        this.state6 = mutableObjectState5;
        this.state8 = mutableObjectState6;
        this.state9 = mutableObjectState7;
        this.guideViewModel = guideViewModel;
        this.state10 = mutableObjectState9;
        this.state11 = mutableObjectState10;
        this.state12 = mutableObjectState11;
        this.state13 = mutableObjectState12;
        this.state19 = mutableObjectState13;
        this.state24 = mutableObjectState14;
        this.state25 = mutableObjectState15;
        this.recoveryStoreOrFlag = startupPlaybackRecoveryStore;
        this.exoPlayer = exoPlayer;
        this.state26 = mutableObjectState17;
        this.lifecycleOrState = mutableObjectState18;
        this.booleanStateRef = booleanStateRef;
        this.state14 = mutableObjectState19;
        this.state15 = mutableObjectState20;
        this.textOrState = mutableObjectState21;
        this.mutexOrState = mutableObjectState22;
        this.appSettings = appSettings;
        this.coroutineScope = coroutineScope;
        this.runtime = runtime;
        this.state18 = mutableObjectState24;
        this.registryOrFlag = externalPlayerRegistry;
        this.contextOrFlag = context;
        this.state22 = mutableObjectState27;
    }

    /**
     * Builds the case 1 instance, whose invoke takes an DisposableEffectScope. Here state14 receives a MutableLongState, so
     * case 0 and case 1 must not share assumptions about that field's type.
     */
    public PlaybackStartLambda(LifecycleOwner modeLambda, MutableState mutableObjectState2, ExoPlayer exoPlayer, NppPlaybackRuntime runtime, CoroutineScope coroutineScope, GuideViewModel guideViewModel, MutableState mutableObjectState5, MutableState mutableObjectState6, MutableLongState booleanStateRef, MutableState mutableObjectState8, MutableState mutableObjectState9, MutableState mutableObjectState10, MutableState mutableObjectState11, MutableState mutableObjectState12, MutableState mutableObjectState13, MutableLongState booleanStateRef2, MutableState mutableObjectState15, String str, Mutex mutex, MutableState mutableObjectState18, MutableState mutableObjectState19, NerdyPopcornAppContainer appContainer, AppSettings appSettings, MutableState mutableObjectState22, MutableLongState booleanStateRef3, MutableState mutableObjectState24, MutableState mutableObjectState25, MutableState mutableObjectState26, MutableLongState booleanStateRef4, MutableLongState booleanStateRef5) {
        this.caseIndex = 1;
        this.lifecycleOrState = modeLambda;
        this.state2 = mutableObjectState2;
        this.exoPlayer = exoPlayer;
        this.runtime = runtime;
        this.coroutineScope = coroutineScope;
        this.guideViewModel = guideViewModel;
        this.state5 = mutableObjectState5;
        this.state6 = mutableObjectState6;
        this.booleanStateRef = booleanStateRef;
        this.state8 = mutableObjectState8;
        this.state9 = mutableObjectState9;
        this.state10 = mutableObjectState10;
        this.state11 = mutableObjectState11;
        this.state12 = mutableObjectState12;
        this.state13 = mutableObjectState13;
        this.state14 = booleanStateRef2;
        this.state15 = mutableObjectState15;
        this.textOrState = str;
        this.mutexOrState = mutex;
        this.state18 = mutableObjectState18;
        this.state19 = mutableObjectState19;
        this.appContainer = appContainer;
        this.appSettings = appSettings;
        this.state22 = mutableObjectState22;
        this.recoveryStoreOrFlag = booleanStateRef3;
        this.state24 = mutableObjectState24;
        this.state25 = mutableObjectState25;
        this.state26 = mutableObjectState26;
        this.registryOrFlag = booleanStateRef4;
        this.contextOrFlag = booleanStateRef5;
    }

    @Override
    public final Object invoke(Object value) {
        // Any caseIndex other than 0 falls to the default branch; only the two constructors set
        // it, to 0 or 1.
        switch (this.caseIndex) {
            case 0:
                {
                    // These casts are correct only for instances from the first constructor; a
                    // mismatched field type would throw ClassCastException here.
                    StartupPlaybackRecoveryStore store = (StartupPlaybackRecoveryStore) this.recoveryStoreOrFlag;
                    MutableState lifecycleState = (MutableState) this.lifecycleOrState;
                    MutableState mutableState15 = (MutableState) this.state15;
                    MutableState textState = (MutableState) this.textOrState;
                    MutableState mutexState = (MutableState) this.mutexOrState;
                    MutableState mutableState18 = (MutableState) this.state18;
                    ExternalPlayerRegistry registry = (ExternalPlayerRegistry) this.registryOrFlag;
                    Context context = (Context) this.contextOrFlag;
                    MutableState mutableState22 = (MutableState) this.state22;
                    // The argument must be a PlaybackRequest; any other type fails the cast.
                    PlaybackRequest request = (PlaybackRequest) value;
                    // Argument order must match startPlayback exactly, because many arguments
                    // share the MutableState type and a swap would still compile.
                    NerdyPopcornAppKt.startPlayback(this.appContainer, this.state2, this.state5, this.state6, this.state8, this.state9, this.guideViewModel, this.state10, this.state11, this.state12, this.state13, this.state19, this.state24, this.state25, store, this.exoPlayer, this.state26, lifecycleState, this.booleanStateRef, this.state14, mutableState15, textState, mutexState, this.appSettings, this.coroutineScope, this.runtime, mutableState18, registry, context, mutableState22, request);
                    return Unit.INSTANCE;
                }
            default:
                {
                    LifecycleOwner lifecycle = (LifecycleOwner) this.lifecycleOrState;
                    MutableLongState flag14 = (MutableLongState) this.state14;
                    String text = (String) this.textOrState;
                    Mutex mutex = (Mutex) this.mutexOrState;
                    MutableLongState storeFlag = (MutableLongState) this.recoveryStoreOrFlag;
                    MutableLongState registryFlag = (MutableLongState) this.registryOrFlag;
                    MutableLongState contextFlag = (MutableLongState) this.contextOrFlag;
                    // The argument must be an DisposableEffectScope for this branch.
                    DisposableEffectScope effectScope = (DisposableEffectScope) value;
                    // As with case 0, many arguments share a type, so the compiler cannot catch a
                    // reordering against observePlaybackLifecycle.
                    return NerdyPopcornAppKt.observePlaybackLifecycle(lifecycle, this.state2, this.exoPlayer, this.runtime, this.coroutineScope, this.guideViewModel, this.state5, this.state6, this.booleanStateRef, this.state8, this.state9, this.state10, this.state11, this.state12, this.state13, flag14, this.state15, text, mutex, this.state18, this.state19, this.appContainer, this.appSettings, this.state22, storeFlag, this.state24, this.state25, this.state26, registryFlag, contextFlag, effectScope);
                }
        }
    }
}
