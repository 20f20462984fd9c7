/*
 * Packages the many state values, holders, guide view model, recovery store, player, playback
 * runtime and settings needed by two alternative screen-content callbacks, so either can be run
 * later with no arguments. Both constructors fill exactly the same fields and differ only in the
 * variant they set and in the position of two parameters. invoke() passes all captured references,
 * in one fixed order, to the callback the variant selects and returns its result. No field is
 * reassigned after construction, so every invocation forwards the same objects.
 */
package com.nordavex.nerdypopcorn.ui;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

import r0.a1_2;
import r0.z0_2;

public final class ScreenContentAction implements jb.a_2 {
    // Selects which of the two screen callbacks invoke() forwards to
    public final int variant;
    public final a1_2 state1;
    public final a1_2 state2;
    public final z0_2 holder1;
    public final z0_2 holder2;
    /**
     * The single boolean is passed fifth to either callback, immediately after holder2.
     */
    public final boolean flag;
    public final a1_2 state3;
    public final GuideViewModel guideViewModel;
    public final a1_2 state4;
    public final a1_2 state5;
    public final a1_2 state6;
    public final a1_2 state7;
    public final a1_2 state8;
    public final a1_2 state9;
    public final a1_2 state10;
    public final a1_2 state11;
    public final a1_2 state12;
    /**
     * Forwarded, together with player and playbackRuntime, to whichever callback runs; this class
     * never calls into any of them itself.
     */
    public final StartupPlaybackRecoveryStore recoveryStore;
    public final ExoPlayer player;
    public final NppPlaybackRuntime playbackRuntime;
    public final a1_2 state13;
    public final a1_2 state14;
    public final z0_2 holder3;
    public final a1_2 state15;
    public final a1_2 state16;
    public final a1_2 state17;
    public final a1_2 state18;
    public final a1_2 state19;
    public final z0_2 holder4;
    public final AppSettings settings;
    public final a1_2 state20;
    public final a1_2 state21;
    public final a1_2 state22;
    public final a1_2 state23;
    public final z0_2 holder5;

    /**
     * Primary constructor, setting variant 0: its parameters begin state1, holder1, state2,
     * holder2, matching the order both callbacks receive them, and each later parameter is stored
     * in the field of the same name.
     */
    public ScreenContentAction(a1_2 state1, z0_2 holder1, a1_2 state2, z0_2 holder2, boolean flag, a1_2 state3,
            GuideViewModel guideViewModel, a1_2 state4, a1_2 state5, a1_2 state6, a1_2 state7, a1_2 state8,
            a1_2 state9, a1_2 state10, a1_2 state11, a1_2 state12, StartupPlaybackRecoveryStore recoveryStore,
            ExoPlayer player, NppPlaybackRuntime playbackRuntime, a1_2 state13, a1_2 state14, z0_2 holder3,
            a1_2 state15, a1_2 state16, a1_2 state17, a1_2 state18, a1_2 state19, z0_2 holder4, AppSettings settings,
            a1_2 state20, a1_2 state21, a1_2 state22, a1_2 state23, z0_2 holder5) {
        // Every field is final, so the language requires each constructor to assign all of them
        // exactly once; the order of assignment has no effect.
        this.variant = 0;
        this.state1 = state1;
        this.holder1 = holder1;
        this.state2 = state2;
        this.holder2 = holder2;
        this.flag = flag;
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
        this.recoveryStore = recoveryStore;
        this.player = player;
        this.playbackRuntime = playbackRuntime;
        this.state13 = state13;
        this.state14 = state14;
        this.holder3 = holder3;
        this.state15 = state15;
        this.state16 = state16;
        this.state17 = state17;
        this.state18 = state18;
        this.state19 = state19;
        this.holder4 = holder4;
        this.settings = settings;
        this.state20 = state20;
        this.state21 = state21;
        this.state22 = state22;
        this.state23 = state23;
        this.holder5 = holder5;
    }

    @Override
    public final Object invoke() {
        // Dispatch reads only the variant; both branches build identical argument lists from the
        // fields, so the only behavioural difference between the two constructors is which
        // callback runs.
        switch (this.variant) {
            case 0:
                // The fields are passed in declaration order except that holder1 precedes state2,
                // matching the primary constructor's parameter order.
                return NerdyPopcornAppKt.runScreenContentAction(this.state1, this.holder1, this.state2, this.holder2,
                        this.flag, this.state3, this.guideViewModel, this.state4, this.state5, this.state6,
                        this.state7, this.state8, this.state9, this.state10, this.state11, this.state12,
                        this.recoveryStore, this.player, this.playbackRuntime, this.state13, this.state14,
                        this.holder3, this.state15, this.state16, this.state17, this.state18, this.state19,
                        this.holder4, this.settings, this.state20, this.state21, this.state22, this.state23,
                        this.holder5);
            // Any variant other than 0 lands here, but only the second constructor ever sets one,
            // and it always sets 1.
            default:
                return NerdyPopcornAppKt.runScreenContentAlternateAction(this.state1, this.holder1, this.state2,
                        this.holder2, this.flag, this.state3, this.guideViewModel, this.state4, this.state5,
                        this.state6, this.state7, this.state8, this.state9, this.state10, this.state11, this.state12,
                        this.recoveryStore, this.player, this.playbackRuntime, this.state13, this.state14,
                        this.holder3, this.state15, this.state16, this.state17, this.state18, this.state19,
                        this.holder4, this.settings, this.state20, this.state21, this.state22, this.state23,
                        this.holder5);
        }
    }

    /**
     * Alternate constructor, setting variant 1: it takes state2 before holder1, the reverse of the
     * primary constructor, yet assigns them to the same fields, so callers must follow this
     * parameter order or the two values end up in swapped slots.
     */
    public ScreenContentAction(a1_2 state1, a1_2 state2, z0_2 holder1, z0_2 holder2, boolean flag, a1_2 state3,
            GuideViewModel guideViewModel, a1_2 state4, a1_2 state5, a1_2 state6, a1_2 state7, a1_2 state8,
            a1_2 state9, a1_2 state10, a1_2 state11, a1_2 state12, StartupPlaybackRecoveryStore recoveryStore,
            ExoPlayer player, NppPlaybackRuntime playbackRuntime, a1_2 state13, a1_2 state14, z0_2 holder3,
            a1_2 state15, a1_2 state16, a1_2 state17, a1_2 state18, a1_2 state19, z0_2 holder4, AppSettings settings,
            a1_2 state20, a1_2 state21, a1_2 state22, a1_2 state23, z0_2 holder5) {
        this.variant = 1;
        this.state1 = state1;
        this.state2 = state2;
        this.holder1 = holder1;
        this.holder2 = holder2;
        this.flag = flag;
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
        this.recoveryStore = recoveryStore;
        this.player = player;
        this.playbackRuntime = playbackRuntime;
        this.state13 = state13;
        this.state14 = state14;
        this.holder3 = holder3;
        this.state15 = state15;
        this.state16 = state16;
        this.state17 = state17;
        this.state18 = state18;
        this.state19 = state19;
        this.holder4 = holder4;
        this.settings = settings;
        this.state20 = state20;
        this.state21 = state21;
        this.state22 = state22;
        this.state23 = state23;
        this.holder5 = holder5;
    }
}
