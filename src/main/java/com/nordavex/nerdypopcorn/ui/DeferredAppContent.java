/*
 * Captures the player, app container, playback recovery store, playback runtime, settings, guide
 * view model, a coroutine scope, a flag and a long list of state holders, then forwards all of
 * them on invoke to one of two NerdyPopcornAppKt content functions. The constructor used fixes
 * which function runs. Both constructors take 44 values, and the type of the first argument, a
 * MutableObjectState or an AppSettings, decides which one Java picks. Nothing here reads or writes
 * the holders itself. It only carries the references, so the deferred call sees the same instances
 * the caller created.
 */
package com.nordavex.nerdypopcorn.ui;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

import coroutines.CoroutineScope;
import functions.Action;
import reorderRow.BooleanStateRef;
import reorderRow.MutableObjectState;
import reorderRow.ReadableState;

/**
 * Every field is public and final, so a built instance never changes which values it forwards, and
 * other code can read them directly.
 */
public final class DeferredAppContent implements Action {
    /**
     * 0 routes invoke to deferredAppContentPrimary and 1 to deferredAppContentSecondary. Only the
     * constructors set it, and only to one of those two values.
     */
    public final int variant;
    public final AppSettings appSettings;
    public final boolean flag;
    public final GuideViewModel guideViewModel;
    public final NerdyPopcornAppContainer container;
    public final ExoPlayer player;
    public final CoroutineScope scope;
    /**
     * state1 is the first parameter of the variant-0 constructor but the seventh of the variant-1
     * constructor, and that move is what tells the two signatures apart.
     */
    public final MutableObjectState state1;
    public final MutableObjectState state2;
    public final MutableObjectState state3;
    public final MutableObjectState state4;
    /**
     * Declared as ReadableState, while both constructors accept a MutableObjectState for it. The
     * holder passed in is therefore stored under the ReadableState type, and readableState2 and
     * readableState3 are handled the same way.
     */
    public final ReadableState readableState1;
    public final StartupPlaybackRecoveryStore recoveryStore;
    public final NppPlaybackRuntime playbackRuntime;
    public final MutableObjectState state5;
    public final MutableObjectState state6;
    public final BooleanStateRef booleanState1;
    public final MutableObjectState state7;
    public final MutableObjectState state8;
    public final MutableObjectState state9;
    public final MutableObjectState state10;
    public final MutableObjectState state11;
    public final MutableObjectState state12;
    public final MutableObjectState state13;
    public final BooleanStateRef booleanState2;
    public final MutableObjectState state14;
    public final MutableObjectState state15;
    public final MutableObjectState state16;
    public final MutableObjectState state17;
    public final MutableObjectState state18;
    public final MutableObjectState state19;
    public final MutableObjectState state20;
    public final MutableObjectState state21;
    public final MutableObjectState state22;
    public final BooleanStateRef booleanState3;
    public final MutableObjectState state23;
    public final MutableObjectState state24;
    public final ReadableState readableState2;
    public final ReadableState readableState3;
    public final MutableObjectState state25;
    public final BooleanStateRef booleanState4;
    public final BooleanStateRef booleanState5;
    public final BooleanStateRef booleanState6;
    public final MutableObjectState state26;
    public final BooleanStateRef booleanState7;

    /**
     * Builds the variant-1 instance that calls deferredAppContentSecondary. Java selects it when
     * the first argument is an AppSettings rather than a MutableObjectState.
     */
    public DeferredAppContent(AppSettings appSettings, boolean flag, GuideViewModel guideViewModel, NerdyPopcornAppContainer container, ExoPlayer player, CoroutineScope scope, MutableObjectState state1, MutableObjectState state2, MutableObjectState state3, MutableObjectState state4, MutableObjectState readableState1, StartupPlaybackRecoveryStore recoveryStore, NppPlaybackRuntime playbackRuntime, MutableObjectState state5, MutableObjectState state6, BooleanStateRef booleanState1, MutableObjectState state7, MutableObjectState state8, MutableObjectState state9, MutableObjectState state10, MutableObjectState state11, MutableObjectState state12, MutableObjectState state13, BooleanStateRef booleanState2, MutableObjectState state14, MutableObjectState state15, MutableObjectState state16, MutableObjectState state17, MutableObjectState state18, MutableObjectState state19, MutableObjectState state20, MutableObjectState state21, MutableObjectState state22, BooleanStateRef booleanState3, MutableObjectState state23, MutableObjectState state24, MutableObjectState readableState2, MutableObjectState readableState3, MutableObjectState state25, BooleanStateRef booleanState4, BooleanStateRef booleanState5, BooleanStateRef booleanState6, MutableObjectState state26, BooleanStateRef booleanState7) {
        // Hard-coded rather than passed in, so the chosen constructor signature alone determines
        // the branch in invoke.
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

    @Override // functions.Action
    public final Object invoke() {
        // Only variant 0 reaches the primary function. The default branch covers 1, the only other
        // value the constructors set.
        switch (this.variant) {
            case 0:
                // The argument order is grouped by type: player, container, recovery store,
                // runtime, settings, view model, booleanState1 to 7, state1 to 26, the three
                // readable states, the scope and the flag. This differs from the constructor
                // order, so adding a field means updating both constructors and both calls.
                return NerdyPopcornAppKt.deferredAppContentPrimary(this.player, this.container, this.recoveryStore, this.playbackRuntime, this.appSettings, this.guideViewModel, this.booleanState1, this.booleanState2, this.booleanState3, this.booleanState4, this.booleanState5, this.booleanState6, this.booleanState7, this.state1, this.state2, this.state3, this.state4, this.state5, this.state6, this.state7, this.state8, this.state9, this.state10, this.state11, this.state12, this.state13, this.state14, this.state15, this.state16, this.state17, this.state18, this.state19, this.state20, this.state21, this.state22, this.state23, this.state24, this.state25, this.state26, this.readableState1, this.readableState2, this.readableState3, this.scope, this.flag);
            default:
                // Receives exactly the same arguments in the same order as the primary call. Only
                // the target function differs.
                return NerdyPopcornAppKt.deferredAppContentSecondary(this.player, this.container, this.recoveryStore, this.playbackRuntime, this.appSettings, this.guideViewModel, this.booleanState1, this.booleanState2, this.booleanState3, this.booleanState4, this.booleanState5, this.booleanState6, this.booleanState7, this.state1, this.state2, this.state3, this.state4, this.state5, this.state6, this.state7, this.state8, this.state9, this.state10, this.state11, this.state12, this.state13, this.state14, this.state15, this.state16, this.state17, this.state18, this.state19, this.state20, this.state21, this.state22, this.state23, this.state24, this.state25, this.state26, this.readableState1, this.readableState2, this.readableState3, this.scope, this.flag);
        }
    }

    /**
     * Builds the variant-0 instance, which Java selects when the first argument is a
     * MutableObjectState. The numbered holders sit at different positions than in the other
     * constructor. For example, state5 is the 11th argument here but the 14th there. Between
     * booleanState1 and booleanState2, this constructor takes six holders (state8 to state13)
     * where the other takes seven (state7 to state13). An argument list therefore cannot be moved
     * between constructors by shifting only the first value.
     */
    public DeferredAppContent(MutableObjectState state1, AppSettings appSettings, boolean flag, GuideViewModel guideViewModel, NerdyPopcornAppContainer container, ExoPlayer player, CoroutineScope scope, MutableObjectState state2, MutableObjectState state3, MutableObjectState state4, MutableObjectState state5, MutableObjectState readableState1, StartupPlaybackRecoveryStore recoveryStore, NppPlaybackRuntime playbackRuntime, MutableObjectState state6, MutableObjectState state7, BooleanStateRef booleanState1, MutableObjectState state8, MutableObjectState state9, MutableObjectState state10, MutableObjectState state11, MutableObjectState state12, MutableObjectState state13, BooleanStateRef booleanState2, MutableObjectState state14, MutableObjectState state15, MutableObjectState state16, MutableObjectState state17, MutableObjectState state18, MutableObjectState state19, MutableObjectState state20, MutableObjectState state21, MutableObjectState state22, BooleanStateRef booleanState3, MutableObjectState state23, MutableObjectState state24, MutableObjectState readableState2, MutableObjectState readableState3, MutableObjectState state25, BooleanStateRef booleanState4, BooleanStateRef booleanState5, BooleanStateRef booleanState6, MutableObjectState state26, BooleanStateRef booleanState7) {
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
        // As in the other constructor, this mutable holder is kept under the ReadableState field
        // type.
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
