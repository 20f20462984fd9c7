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
 * Deferred action that forwards every captured state holder to one of two content builders; which
 * one is fixed by the constructor used, not by a parameter.
 */
public final class DeferredAppContent implements Function0 {
    /**
     * Selects the builder in invoke: 0 calls deferredAppContentPrimary, any other value calls
     * deferredAppContentSecondary.
     */
    public final int variant;
    public final AppSettings appSettings;
    public final boolean flag;
    public final GuideViewModel guideViewModel;
    public final NerdyPopcornAppContainer container;
    public final ExoPlayer player;
    public final CoroutineScope scope;
    /**
     * The numbered state fields carry no meaning by themselves; their position in each constructor
     * decides which argument of the builder they become.
     */
    public final MutableState state1;
    public final MutableState state2;
    public final MutableState state3;
    public final MutableState state4;
    /**
     * Declared as State but filled from a MutableState parameter, so the builders
     * only read it through this field.
     */
    public final State readableState1;
    public final StartupPlaybackRecoveryStore recoveryStore;
    public final NppPlaybackRuntime playbackRuntime;
    public final MutableState state5;
    public final MutableState state6;
    public final MutableLongState booleanState1;
    public final MutableState state7;
    public final MutableState state8;
    public final MutableState state9;
    public final MutableState state10;
    public final MutableState state11;
    public final MutableState state12;
    public final MutableState state13;
    public final MutableLongState booleanState2;
    public final MutableState state14;
    public final MutableState state15;
    public final MutableState state16;
    public final MutableState state17;
    public final MutableState state18;
    public final MutableState state19;
    public final MutableState state20;
    public final MutableState state21;
    public final MutableState state22;
    public final MutableLongState booleanState3;
    public final MutableState state23;
    public final MutableState state24;
    public final State readableState2;
    public final State readableState3;
    public final MutableState state25;
    public final MutableLongState booleanState4;
    public final MutableLongState booleanState5;
    public final MutableLongState booleanState6;
    public final MutableState state26;
    public final MutableLongState booleanState7;

    /**
     * Builds the secondary variant. The parameter list matches the variant-0 constructor except
     * that state1 comes after the other leading values, so a caller must keep each argument in its
     * slot or values silently shift between fields.
     */
    public DeferredAppContent(AppSettings appSettings, boolean flag, GuideViewModel guideViewModel, NerdyPopcornAppContainer container, ExoPlayer player, CoroutineScope scope, MutableState state1, MutableState state2, MutableState state3, MutableState state4, MutableState readableState1, StartupPlaybackRecoveryStore recoveryStore, NppPlaybackRuntime playbackRuntime, MutableState state5, MutableState state6, MutableLongState booleanState1, MutableState state7, MutableState state8, MutableState state9, MutableState state10, MutableState state11, MutableState state12, MutableState state13, MutableLongState booleanState2, MutableState state14, MutableState state15, MutableState state16, MutableState state17, MutableState state18, MutableState state19, MutableState state20, MutableState state21, MutableState state22, MutableLongState booleanState3, MutableState state23, MutableState state24, MutableState readableState2, MutableState readableState3, MutableState state25, MutableLongState booleanState4, MutableLongState booleanState5, MutableLongState booleanState6, MutableState state26, MutableLongState booleanState7) {
        // Any value other than 0 reaches the default branch; 1 is what this constructor uses.
        this.variant = 1;
        this.appSettings = appSettings;
        this.flag = flag;
        this.guideViewModel = guideViewModel;
        this.container = container;
        this.player = player;
        this.scope = scope;
        this.state1 = state1;
        this.state2 = state2;
        this.state3 = state3;
        this.state4 = state4;
        this.readableState1 = readableState1;
        this.recoveryStore = recoveryStore;
        this.playbackRuntime = playbackRuntime;
        this.state5 = state5;
        this.state6 = state6;
        this.booleanState1 = booleanState1;
        this.state7 = state7;
        this.state8 = state8;
        this.state9 = state9;
        this.state10 = state10;
        this.state11 = state11;
        this.state12 = state12;
        this.state13 = state13;
        this.booleanState2 = booleanState2;
        this.state14 = state14;
        this.state15 = state15;
        this.state16 = state16;
        this.state17 = state17;
        this.state18 = state18;
        this.state19 = state19;
        this.state20 = state20;
        this.state21 = state21;
        this.state22 = state22;
        this.booleanState3 = booleanState3;
        this.state23 = state23;
        this.state24 = state24;
        this.readableState2 = readableState2;
        this.readableState3 = readableState3;
        this.state25 = state25;
        this.booleanState4 = booleanState4;
        this.booleanState5 = booleanState5;
        this.booleanState6 = booleanState6;
        this.state26 = state26;
        this.booleanState7 = booleanState7;
    }

    /**
     * Each call re-reads the same captured fields, so repeated invocations see whatever the state
     * holders contain at that moment.
     */
    @Override // Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // The argument order here differs from the constructor order: booleans first, then
                // state1 to state26, then the readable states, scope and flag. Both branches must
                // keep the same order because they take identical signatures.
                NerdyPopcornAppKt.deferredAppContentPrimary(this.player, this.container, this.recoveryStore, this.playbackRuntime, this.appSettings, this.guideViewModel, this.booleanState1, this.booleanState2, this.booleanState3, this.booleanState4, this.booleanState5, this.booleanState6, this.booleanState7, this.state1, this.state2, this.state3, this.state4, this.state5, this.state6, this.state7, this.state8, this.state9, this.state10, this.state11, this.state12, this.state13, this.state14, this.state15, this.state16, this.state17, this.state18, this.state19, this.state20, this.state21, this.state22, this.state23, this.state24, this.state25, this.state26, this.readableState1, this.readableState2, this.readableState3, this.scope, this.flag);
                return Unit.INSTANCE;
            default:
                NerdyPopcornAppKt.deferredAppContentSecondary(this.player, this.container, this.recoveryStore, this.playbackRuntime, this.appSettings, this.guideViewModel, this.booleanState1, this.booleanState2, this.booleanState3, this.booleanState4, this.booleanState5, this.booleanState6, this.booleanState7, this.state1, this.state2, this.state3, this.state4, this.state5, this.state6, this.state7, this.state8, this.state9, this.state10, this.state11, this.state12, this.state13, this.state14, this.state15, this.state16, this.state17, this.state18, this.state19, this.state20, this.state21, this.state22, this.state23, this.state24, this.state25, this.state26, this.readableState1, this.readableState2, this.readableState3, this.scope, this.flag);
                return Unit.INSTANCE;
        }
    }

    /**
     * Builds the primary variant. state1 comes first here, and the next four parameters are stored
     * in state2 to state5, whereas the variant-1 constructor stores its leading parameter in
     * state1 and the following ones in state2 to state4 plus readableState1. Keep the two lists
     * aligned by position when either changes.
     */
    public DeferredAppContent(MutableState state1, AppSettings appSettings, boolean flag, GuideViewModel guideViewModel, NerdyPopcornAppContainer container, ExoPlayer player, CoroutineScope scope, MutableState state2, MutableState state3, MutableState state4, MutableState state5, MutableState readableState1, StartupPlaybackRecoveryStore recoveryStore, NppPlaybackRuntime playbackRuntime, MutableState state6, MutableState state7, MutableLongState booleanState1, MutableState state8, MutableState state9, MutableState state10, MutableState state11, MutableState state12, MutableState state13, MutableLongState booleanState2, MutableState state14, MutableState state15, MutableState state16, MutableState state17, MutableState state18, MutableState state19, MutableState state20, MutableState state21, MutableState state22, MutableLongState booleanState3, MutableState state23, MutableState state24, MutableState readableState2, MutableState readableState3, MutableState state25, MutableLongState booleanState4, MutableLongState booleanState5, MutableLongState booleanState6, MutableState state26, MutableLongState booleanState7) {
        // 0 routes invoke to deferredAppContentPrimary.
        this.variant = 0;
        this.state1 = state1;
        this.appSettings = appSettings;
        this.flag = flag;
        this.guideViewModel = guideViewModel;
        this.container = container;
        this.player = player;
        this.scope = scope;
        this.state2 = state2;
        this.state3 = state3;
        this.state4 = state4;
        this.state5 = state5;
        this.readableState1 = readableState1;
        this.recoveryStore = recoveryStore;
        this.playbackRuntime = playbackRuntime;
        this.state6 = state6;
        this.state7 = state7;
        this.booleanState1 = booleanState1;
        this.state8 = state8;
        this.state9 = state9;
        this.state10 = state10;
        this.state11 = state11;
        this.state12 = state12;
        this.state13 = state13;
        this.booleanState2 = booleanState2;
        this.state14 = state14;
        this.state15 = state15;
        this.state16 = state16;
        this.state17 = state17;
        this.state18 = state18;
        this.state19 = state19;
        this.state20 = state20;
        this.state21 = state21;
        this.state22 = state22;
        this.booleanState3 = booleanState3;
        this.state23 = state23;
        this.state24 = state24;
        this.readableState2 = readableState2;
        this.readableState3 = readableState3;
        this.state25 = state25;
        this.booleanState4 = booleanState4;
        this.booleanState5 = booleanState5;
        this.booleanState6 = booleanState6;
        this.state26 = state26;
        this.booleanState7 = booleanState7;
    }
}
