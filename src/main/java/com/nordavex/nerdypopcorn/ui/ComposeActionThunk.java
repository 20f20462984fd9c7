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
 * No-argument callback that forwards one fixed, very long list of captures to one of four
 * app-level handlers. All four branches pass the same arguments in the same order. Adding or
 * removing a capture means changing both constructors, the field list and all four calls together.
 */
public final class ComposeActionThunk implements Function0 {
    // Selects which app-level action the captured values are forwarded to.
    public final int variant;
    public final AppSettings settings;
    public final MutableState state1;
    public final MutableState state2;
    public final MutableState state3;
    public final MutableState state4;
    public final MutableState state5;
    public final MutableState state6;
    public final boolean flag;
    public final MutableState state7;
    public final MutableState state8;
    public final MutableState state9;
    public final GuideViewModel guideViewModel;
    public final MutableState state10;
    public final MutableState state11;
    public final MutableState state12;
    public final MutableState state13;
    public final MutableState state14;
    public final MutableState state15;
    public final MutableState state16;
    public final MutableState state17;
    public final MutableState state18;
    public final MutableState state19;
    public final MutableState state20;
    public final StartupPlaybackRecoveryStore recoveryStore;
    public final ExoPlayer player;
    public final NppPlaybackRuntime playbackRuntime;
    public final MutableState state21;
    public final MutableState state22;
    public final MutableLongState holder1;
    public final MutableState state23;
    public final MutableState state24;
    public final MutableState state25;
    public final MutableState state26;
    public final MutableLongState holder2;
    public final NerdyPopcornAppContainer container;
    public final CoroutineScope scope;
    public final MutableState state27;
    public final MutableState state28;
    public final State observed1;
    public final MutableLongState holder3;
    public final MutableState state29;
    public final MutableLongState holder4;
    public final MutableState state30;
    public final State observed2;
    public final State observed3;
    public final MutableState state31;
    public final MutableLongState holder5;
    public final MutableLongState holder6;
    public final MutableLongState holder7;
    public final MutableState state32;
    public final MutableLongState holder8;
    public final MutableLongState holder9;
    public final MutableState state33;
    public final MutableState state34;
    public final MutableLongState holder10;
    public final MutableState state35;
    public final MutableState state36;
    public final MutableLongState holder11;
    public final MutableLongState holder12;
    public final MutableLongState holder13;
    public final MutableState state37;
    public final MutableState state38;

    /**
     * Always produces variant 0. The parameters are grouped by type rather than in field order, so
     * each one must be assigned to its matching field by name, not by position.
     */
    public ComposeActionThunk(ExoPlayer player, NerdyPopcornAppContainer container,
            StartupPlaybackRecoveryStore recoveryStore, NppPlaybackRuntime playbackRuntime, AppSettings settings,
            GuideViewModel guideViewModel, MutableLongState holder1, MutableLongState holder2, MutableLongState holder3, MutableLongState holder4, MutableLongState holder5,
            MutableLongState holder6, MutableLongState holder7, MutableLongState holder8, MutableLongState holder9, MutableLongState holder10, MutableLongState holder11, MutableLongState holder12,
            MutableLongState holder13, MutableState state1, MutableState state2, MutableState state3, MutableState state4, MutableState state5,
            MutableState state6, MutableState state7, MutableState state8, MutableState state9, MutableState state10, MutableState state11,
            MutableState state12, MutableState state13, MutableState state14, MutableState state15, MutableState state16, MutableState state17,
            MutableState state18, MutableState state19, MutableState state20, MutableState state21, MutableState state22, MutableState state23,
            MutableState state24, MutableState state25, MutableState state26, MutableState state27, MutableState state28, MutableState observed1,
            MutableState state29, MutableState state30, MutableState observed2, MutableState observed3, MutableState state31, MutableState state32,
            MutableState state33, MutableState state34, MutableState state35, MutableState state36, MutableState state37, MutableState state38,
            CoroutineScope scope, boolean flag) {
        this.variant = 0;
        this.settings = settings;
        this.state1 = state1;
        this.state2 = state2;
        this.state3 = state3;
        this.state4 = state4;
        this.state5 = state5;
        this.state6 = state6;
        this.flag = flag;
        this.state7 = state7;
        this.state8 = state8;
        this.state9 = state9;
        this.guideViewModel = guideViewModel;
        this.state10 = state10;
        this.state11 = state11;
        this.state12 = state12;
        this.state13 = state13;
        this.state14 = state14;
        this.state15 = state15;
        this.state16 = state16;
        this.state17 = state17;
        this.state18 = state18;
        this.state19 = state19;
        this.state20 = state20;
        this.recoveryStore = recoveryStore;
        this.player = player;
        this.playbackRuntime = playbackRuntime;
        this.state21 = state21;
        this.state22 = state22;
        this.holder1 = holder1;
        this.state23 = state23;
        this.state24 = state24;
        this.state25 = state25;
        this.state26 = state26;
        this.holder2 = holder2;
        this.container = container;
        this.scope = scope;
        this.state27 = state27;
        this.state28 = state28;
        this.observed1 = observed1;
        this.holder3 = holder3;
        this.state29 = state29;
        this.holder4 = holder4;
        this.state30 = state30;
        this.observed2 = observed2;
        this.observed3 = observed3;
        this.state31 = state31;
        this.holder5 = holder5;
        this.holder6 = holder6;
        this.holder7 = holder7;
        this.state32 = state32;
        this.holder8 = holder8;
        this.holder9 = holder9;
        this.state33 = state33;
        this.state34 = state34;
        this.holder10 = holder10;
        this.state35 = state35;
        this.state36 = state36;
        this.holder11 = holder11;
        this.holder12 = holder12;
        this.holder13 = holder13;
        this.state37 = state37;
        this.state38 = state38;
    }

    /**
     * Lets the caller pick the variant, and takes the same values in field order. Variants 3 and
     * above, and negative values, all reach the default handler.
     */
    public ComposeActionThunk(boolean flag, MutableState state1, MutableState state2, MutableState state3,
            GuideViewModel guideViewModel, MutableState state4, MutableState state5, MutableState state6, MutableState state7,
            MutableState state8, MutableState state9, MutableState state10, MutableState state11, MutableState state12, MutableState state13,
            MutableState state14, StartupPlaybackRecoveryStore recoveryStore, ExoPlayer player,
            NppPlaybackRuntime playbackRuntime, MutableState state15, MutableState state16, MutableLongState holder1, MutableState state17,
            MutableState state18, MutableState state19, MutableState state20, MutableLongState holder2, AppSettings settings, MutableState state21,
            MutableState state22, MutableState state23, MutableState state24, MutableState state25, MutableState state26,
            NerdyPopcornAppContainer container, CoroutineScope scope, MutableState state27, MutableState state28, MutableState observed1,
            MutableLongState holder3, MutableState state29, MutableLongState holder4, MutableState state30, MutableState observed2, MutableState observed3,
            MutableState state31, MutableLongState holder5, MutableLongState holder6, MutableLongState holder7, MutableState state32, MutableLongState holder8, MutableLongState holder9,
            MutableState state33, MutableState state34, MutableLongState holder10, MutableState state35, MutableState state36, MutableLongState holder11,
            MutableLongState holder12, MutableLongState holder13, MutableState state37, MutableState state38, int variant) {
        this.variant = variant;
        this.flag = flag;
        this.state1 = state1;
        this.state2 = state2;
        this.state3 = state3;
        this.guideViewModel = guideViewModel;
        this.state4 = state4;
        this.state5 = state5;
        this.state6 = state6;
        this.state7 = state7;
        this.state8 = state8;
        this.state9 = state9;
        this.state10 = state10;
        this.state11 = state11;
        this.state12 = state12;
        this.state13 = state13;
        this.state14 = state14;
        this.recoveryStore = recoveryStore;
        this.player = player;
        this.playbackRuntime = playbackRuntime;
        this.state15 = state15;
        this.state16 = state16;
        this.holder1 = holder1;
        this.state17 = state17;
        this.state18 = state18;
        this.state19 = state19;
        this.state20 = state20;
        this.holder2 = holder2;
        this.settings = settings;
        this.state21 = state21;
        this.state22 = state22;
        this.state23 = state23;
        this.state24 = state24;
        this.state25 = state25;
        this.state26 = state26;
        this.container = container;
        this.scope = scope;
        this.state27 = state27;
        this.state28 = state28;
        this.observed1 = observed1;
        this.holder3 = holder3;
        this.state29 = state29;
        this.holder4 = holder4;
        this.state30 = state30;
        this.observed2 = observed2;
        this.observed3 = observed3;
        this.state31 = state31;
        this.holder5 = holder5;
        this.holder6 = holder6;
        this.holder7 = holder7;
        this.state32 = state32;
        this.holder8 = holder8;
        this.holder9 = holder9;
        this.state33 = state33;
        this.state34 = state34;
        this.holder10 = holder10;
        this.state35 = state35;
        this.state36 = state36;
        this.holder11 = holder11;
        this.holder12 = holder12;
        this.holder13 = holder13;
        this.state37 = state37;
        this.state38 = state38;
    }

    @Override
    public final Object invoke() {
        // The branches differ only in the handler they call. Before changing an argument position,
        // check that all four handlers have the same parameter order.
        switch (this.variant) {
            case 0: {
                // state37 and state38 are read into locals before the call. The other fields are
                // passed straight through.
                MutableState state37 = this.state37;
                MutableState state38 = this.state38;
                NerdyPopcornAppKt.handlePrimaryAppAction(player, container, recoveryStore, playbackRuntime,
                        settings, guideViewModel, holder1, holder2, holder3, holder4, holder5, holder6, holder7,
                        holder8, holder9, holder10, holder11, holder12, holder13, state1, state2, state3, state4,
                        state5, state6, state7, state8, state9, state10, state11, state12, state13, state14, state15,
                        state16, state17, state18, state19, state20, state21, state22, state23, state24, state25,
                        state26, state27, state28, state29, state30, state31, state32, state33, state34, state35,
                        state36, state37, state38, observed1, observed2, observed3, scope, flag);
                return Unit.INSTANCE;
            }
            case 1: {
                MutableState state37 = this.state37;
                MutableState state38 = this.state38;
                NerdyPopcornAppKt.handleSecondaryAppAction(player, container, recoveryStore, playbackRuntime,
                        settings, guideViewModel, holder1, holder2, holder3, holder4, holder5, holder6, holder7,
                        holder8, holder9, holder10, holder11, holder12, holder13, state1, state2, state3, state4,
                        state5, state6, state7, state8, state9, state10, state11, state12, state13, state14, state15,
                        state16, state17, state18, state19, state20, state21, state22, state23, state24, state25,
                        state26, state27, state28, state29, state30, state31, state32, state33, state34, state35,
                        state36, state37, state38, observed1, observed2, observed3, scope, flag);
                return Unit.INSTANCE;
            }
            case 2: {
                MutableState state37 = this.state37;
                MutableState state38 = this.state38;
                NerdyPopcornAppKt.handleTertiaryAppAction(player, container, recoveryStore, playbackRuntime,
                        settings, guideViewModel, holder1, holder2, holder3, holder4, holder5, holder6, holder7,
                        holder8, holder9, holder10, holder11, holder12, holder13, state1, state2, state3, state4,
                        state5, state6, state7, state8, state9, state10, state11, state12, state13, state14, state15,
                        state16, state17, state18, state19, state20, state21, state22, state23, state24, state25,
                        state26, state27, state28, state29, state30, state31, state32, state33, state34, state35,
                        state36, state37, state38, observed1, observed2, observed3, scope, flag);
                return Unit.INSTANCE;
            }
            // Reached for variant 3 and for any value outside 0 to 2.
            default: {
                MutableState state37 = this.state37;
                MutableState state38 = this.state38;
                NerdyPopcornAppKt.handleDefaultAppAction(player, container, recoveryStore, playbackRuntime,
                        settings, guideViewModel, holder1, holder2, holder3, holder4, holder5, holder6, holder7,
                        holder8, holder9, holder10, holder11, holder12, holder13, state1, state2, state3, state4,
                        state5, state6, state7, state8, state9, state10, state11, state12, state13, state14, state15,
                        state16, state17, state18, state19, state20, state21, state22, state23, state24, state25,
                        state26, state27, state28, state29, state30, state31, state32, state33, state34, state35,
                        state36, state37, state38, observed1, observed2, observed3, scope, flag);
                return Unit.INSTANCE;
            }
        }
    }
}
