/*
 * Two one-argument callbacks share this Function1 class. Case 0 takes a PlaybackRequest and calls
 * NerdyPopcornAppKt.startPlayback; case 1 takes an r0.a0_2 and calls
 * NerdyPopcornAppKt.observePlaybackLifecycle. Each constructor captures thirty values into one
 * shared set of fields, reusing slots whose declared type can hold both cases' values. invoke
 * casts those reused slots back to the type its case stored. Neither field names nor field order
 * tell what a slot holds. Each call passes the values in its own constructor's parameter order,
 * with the invoke argument last, and that order is what ties each value to its handler parameter.
 */
package com.nordavex.nerdypopcorn.ui;

import android.content.Context;

import androidx.lifecycle.v_2;
import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.externalplayback.ExternalPlayerRegistry;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

import kotlin.jvm.functions.Function1;
import r0.p2_2;
import r0.z0_2;

public final class PlaybackStartLambda implements Function1 {
    // Selects which body runs; the Object fields hold a different type in each case.
    public final int caseIndex;
    /**
     * Case 0 stores an r0.a1_2 here and case 1 a v_2; invoke casts to whichever its case stored.
     */
    public final Object lifecycleOrState;
    public final r0.a1_2 state2;
    public final ExoPlayer exoPlayer;
    public final NppPlaybackRuntime runtime;
    public final ub.y_2 coroutineScope;
    public final GuideViewModel guideViewModel;
    public final r0.a1_2 state5;
    public final r0.a1_2 state6;
    public final z0_2 booleanStateRef;
    public final r0.a1_2 state8;
    public final r0.a1_2 state9;
    public final r0.a1_2 state10;
    public final r0.a1_2 state11;
    public final r0.a1_2 state12;
    public final r0.a1_2 state13;
    /**
     * Declared as r0.a1_2, but case 1 stores a z0_2 here and invoke casts it back to z0_2 before
     * observePlaybackLifecycle.
     */
    public final r0.a1_2 state14;
    /**
     * Declared as p2_2. Case 0 stores an r0.a1_2 and casts it back before startPlayback; case 1
     * passes it on uncast. state18 and state22 are handled the same way.
     */
    public final p2_2 state15;
    /**
     * Case 0 stores an r0.a1_2 here; case 1 stores the String that observePlaybackLifecycle
     * receives.
     */
    public final Object textOrState;
    /**
     * Case 0 stores an r0.a1_2 here and case 1 a dc.a_2.
     */
    public final Object mutexOrState;
    public final p2_2 state18;
    public final r0.a1_2 state19;
    public final NerdyPopcornAppContainer appContainer;
    public final AppSettings appSettings;
    public final p2_2 state22;
    /**
     * Case 0 stores the StartupPlaybackRecoveryStore here and case 1 a z0_2.
     */
    public final Object recoveryStoreOrFlag;
    public final r0.a1_2 state24;
    public final r0.a1_2 state25;
    public final r0.a1_2 state26;
    /**
     * With contextOrFlag, holds the ExternalPlayerRegistry and Context in case 0 and two z0_2
     * values in case 1.
     */
    public final Object registryOrFlag;
    public final Object contextOrFlag;

    /**
     * Parameters are spread over fields without regard to their names: the third goes to state5
     * and the twelfth to state19. startPlayback still receives them in exactly this parameter
     * order, so a new value must go in at the same position in both places.
     */
    public PlaybackStartLambda(NerdyPopcornAppContainer appContainer, r0.a1_2 mutableObjectState3, r0.a1_2 mutableObjectState4, r0.a1_2 mutableObjectState5, r0.a1_2 mutableObjectState6, r0.a1_2 mutableObjectState7, GuideViewModel guideViewModel, r0.a1_2 mutableObjectState9, r0.a1_2 mutableObjectState10, r0.a1_2 mutableObjectState11, r0.a1_2 mutableObjectState12, r0.a1_2 mutableObjectState13, r0.a1_2 mutableObjectState14, r0.a1_2 mutableObjectState15, StartupPlaybackRecoveryStore startupPlaybackRecoveryStore, ExoPlayer exoPlayer, r0.a1_2 mutableObjectState17, r0.a1_2 mutableObjectState18, z0_2 booleanStateRef, r0.a1_2 mutableObjectState19, r0.a1_2 mutableObjectState20, r0.a1_2 mutableObjectState21, r0.a1_2 mutableObjectState22, AppSettings appSettings, ub.y_2 coroutineScope, NppPlaybackRuntime runtime, r0.a1_2 mutableObjectState24, ExternalPlayerRegistry externalPlayerRegistry, Context context, r0.a1_2 mutableObjectState27) {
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
     * In case 1, state14 and three Object slots receive z0_2 values, and the String and the dc.a_2
     * go to textOrState and mutexOrState.
     */
    public PlaybackStartLambda(v_2 modeLambda, r0.a1_2 mutableObjectState2, ExoPlayer exoPlayer, NppPlaybackRuntime runtime, ub.y_2 coroutineScope, GuideViewModel guideViewModel, r0.a1_2 mutableObjectState5, r0.a1_2 mutableObjectState6, z0_2 booleanStateRef, r0.a1_2 mutableObjectState8, r0.a1_2 mutableObjectState9, r0.a1_2 mutableObjectState10, r0.a1_2 mutableObjectState11, r0.a1_2 mutableObjectState12, r0.a1_2 mutableObjectState13, z0_2 booleanStateRef2, r0.a1_2 mutableObjectState15, String str, dc.a_2 mutex, r0.a1_2 mutableObjectState18, r0.a1_2 mutableObjectState19, NerdyPopcornAppContainer appContainer, AppSettings appSettings, r0.a1_2 mutableObjectState22, z0_2 booleanStateRef3, r0.a1_2 mutableObjectState24, r0.a1_2 mutableObjectState25, r0.a1_2 mutableObjectState26, z0_2 booleanStateRef4, z0_2 booleanStateRef5) {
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

    /**
     * The constructors set caseIndex only to 0 or 1, so the default branch serves case 1.
     */
    @Override
    public final Object invoke(Object value) {
        switch (this.caseIndex) {
            case 0:
                {
                    // These casts undo the slot sharing. Reading a slot as the other case's type
                    // fails; for example, recoveryStoreOrFlag read as a
                    // StartupPlaybackRecoveryStore in case 1 throws ClassCastException. Changing
                    // what a constructor puts in a slot means changing the matching cast here too.
                    StartupPlaybackRecoveryStore store = (StartupPlaybackRecoveryStore) this.recoveryStoreOrFlag;
                    r0.a1_2 lifecycleState = (r0.a1_2) this.lifecycleOrState;
                    r0.a1_2 mutableState15 = (r0.a1_2) this.state15;
                    r0.a1_2 textState = (r0.a1_2) this.textOrState;
                    r0.a1_2 mutexState = (r0.a1_2) this.mutexOrState;
                    r0.a1_2 mutableState18 = (r0.a1_2) this.state18;
                    ExternalPlayerRegistry registry = (ExternalPlayerRegistry) this.registryOrFlag;
                    Context context = (Context) this.contextOrFlag;
                    r0.a1_2 mutableState22 = (r0.a1_2) this.state22;
                    // An argument that is not a PlaybackRequest throws here; null passes through
                    // to startPlayback.
                    PlaybackRequest request = (PlaybackRequest) value;
                    return NerdyPopcornAppKt.startPlayback(this.appContainer, this.state2, this.state5, this.state6, this.state8, this.state9, this.guideViewModel, this.state10, this.state11, this.state12, this.state13, this.state19, this.state24, this.state25, store, this.exoPlayer, this.state26, lifecycleState, this.booleanStateRef, this.state14, mutableState15, textState, mutexState, this.appSettings, this.coroutineScope, this.runtime, mutableState18, registry, context, mutableState22, request);
                }
            default:
                {
                    v_2 lifecycle = (v_2) this.lifecycleOrState;
                    z0_2 flag14 = (z0_2) this.state14;
                    String text = (String) this.textOrState;
                    dc.a_2 mutex = (dc.a_2) this.mutexOrState;
                    z0_2 storeFlag = (z0_2) this.recoveryStoreOrFlag;
                    z0_2 registryFlag = (z0_2) this.registryOrFlag;
                    z0_2 contextFlag = (z0_2) this.contextOrFlag;
                    // Case 1's argument must be an r0.a0_2. It is passed last, after the thirty
                    // captured values.
                    r0.a0_2 effectScope = (r0.a0_2) value;
                    return NerdyPopcornAppKt.observePlaybackLifecycle(lifecycle, this.state2, this.exoPlayer, this.runtime, this.coroutineScope, this.guideViewModel, this.state5, this.state6, this.booleanStateRef, this.state8, this.state9, this.state10, this.state11, this.state12, this.state13, flag14, this.state15, text, mutex, this.state18, this.state19, this.appContainer, this.appSettings, this.state22, storeFlag, this.state24, this.state25, this.state26, registryFlag, contextFlag, effectScope);
                }
        }
    }
}
