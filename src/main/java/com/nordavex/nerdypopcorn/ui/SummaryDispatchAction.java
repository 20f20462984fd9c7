/*
 * Captures the state, holders, guide view model, recovery store, player, playback runtime and
 * settings used when a summary item is handled, and exposes them as a one-argument callback. The
 * constructor chosen sets the variant: variant 0 hands the incoming argument to the movie handler
 * as a MovieSummary, and any other variant hands it to the series handler as a SeriesSummary,
 * appended after all captured values. The handler's result becomes the return value of invoke().
 * The two constructors store the same fields but take the trailing holders and states in different
 * orders, each mirroring its own handler's parameter list.
 */
package com.nordavex.nerdypopcorn.ui;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.domain.MovieSummary;
import com.nordavex.nerdypopcorn.domain.SeriesSummary;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

import r0.a1_2;
import r0.z0_2;

public final class SummaryDispatchAction implements jb.c_2 {
    // 0 forwards a MovieSummary, anything else a SeriesSummary
    public final int variant;
    public final a1_2 state1;
    public final a1_2 state2;
    /**
     * Third argument to both handlers, between state2 and state3.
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
    public final a1_2 state13;
    public final a1_2 state14;
    /**
     * Forwarded, together with player and playbackRuntime, to either handler; this class never
     * calls into any of them itself.
     */
    public final StartupPlaybackRecoveryStore recoveryStore;
    public final ExoPlayer player;
    public final NppPlaybackRuntime playbackRuntime;
    public final a1_2 state15;
    public final a1_2 state16;
    public final z0_2 holder1;
    public final a1_2 state17;
    public final a1_2 state18;
    public final a1_2 state19;
    public final a1_2 state20;
    public final a1_2 state21;
    public final z0_2 holder2;
    public final AppSettings settings;
    public final z0_2 holder3;
    public final a1_2 state22;
    public final a1_2 state23;
    public final z0_2 holder4;
    public final z0_2 holder5;

    /**
     * Movie constructor, variant 0: after settings it takes holder3, holder4, state22, state23,
     * holder5, the same tail order the movie handler expects.
     */
    public SummaryDispatchAction(a1_2 state1, a1_2 state2, boolean flag, a1_2 state3, GuideViewModel guideViewModel,
            a1_2 state4, a1_2 state5, a1_2 state6, a1_2 state7, a1_2 state8, a1_2 state9, a1_2 state10, a1_2 state11,
            a1_2 state12, a1_2 state13, a1_2 state14, StartupPlaybackRecoveryStore recoveryStore, ExoPlayer player,
            NppPlaybackRuntime playbackRuntime, a1_2 state15, a1_2 state16, z0_2 holder1, a1_2 state17, a1_2 state18,
            a1_2 state19, a1_2 state20, a1_2 state21, z0_2 holder2, AppSettings settings, z0_2 holder3, z0_2 holder4,
            a1_2 state22, a1_2 state23, z0_2 holder5) {
        // Every field is final, so the variant set here never changes for the life of the
        // instance, and a given instance always calls the same handler.
        this.variant = 0;
        this.state1 = state1;
        this.state2 = state2;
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
        this.state21 = state21;
        this.holder2 = holder2;
        this.settings = settings;
        this.holder3 = holder3;
        this.holder4 = holder4;
        this.state22 = state22;
        this.state23 = state23;
        this.holder5 = holder5;
    }

    @Override
    public final Object invoke(Object obj) {
        // Only the variant picks the branch and the argument is not inspected, so a SeriesSummary
        // given to a variant 0 instance, or the reverse, fails the cast with a ClassCastException,
        // while null passes the cast and reaches the handler.
        switch (this.variant) {
            case 0:
                // Every captured value is passed in declaration order except holder4, which comes
                // right after holder3 and ahead of state22 and state23; the summary goes last.
                return NerdyPopcornAppKt.handleMovieSummary(this.state1, this.state2, this.flag, this.state3,
                        this.guideViewModel, this.state4, this.state5, this.state6, this.state7, this.state8,
                        this.state9, this.state10, this.state11, this.state12, this.state13, this.state14,
                        this.recoveryStore, this.player, this.playbackRuntime, this.state15, this.state16,
                        this.holder1, this.state17, this.state18, this.state19, this.state20, this.state21,
                        this.holder2, this.settings, this.holder3, this.holder4, this.state22, this.state23,
                        this.holder5, (MovieSummary) obj);
            default:
                // Here the tail follows the field declaration order, holder3, state22, state23,
                // holder4, holder5, with the summary appended last.
                return NerdyPopcornAppKt.handleSeriesSummary(this.state1, this.state2, this.flag, this.state3,
                        this.guideViewModel, this.state4, this.state5, this.state6, this.state7, this.state8,
                        this.state9, this.state10, this.state11, this.state12, this.state13, this.state14,
                        this.recoveryStore, this.player, this.playbackRuntime, this.state15, this.state16,
                        this.holder1, this.state17, this.state18, this.state19, this.state20, this.state21,
                        this.holder2, this.settings, this.holder3, this.state22, this.state23, this.holder4,
                        this.holder5, (SeriesSummary) obj);
        }
    }

    /**
     * Series constructor, variant 1: identical to the movie one up to holder3, then takes state22
     * and state23 before holder4, so a call site switching between the two constructors must also
     * reorder its trailing arguments.
     */
    public SummaryDispatchAction(a1_2 state1, a1_2 state2, boolean flag, a1_2 state3, GuideViewModel guideViewModel,
            a1_2 state4, a1_2 state5, a1_2 state6, a1_2 state7, a1_2 state8, a1_2 state9, a1_2 state10, a1_2 state11,
            a1_2 state12, a1_2 state13, a1_2 state14, StartupPlaybackRecoveryStore recoveryStore, ExoPlayer player,
            NppPlaybackRuntime playbackRuntime, a1_2 state15, a1_2 state16, z0_2 holder1, a1_2 state17, a1_2 state18,
            a1_2 state19, a1_2 state20, a1_2 state21, z0_2 holder2, AppSettings settings, z0_2 holder3, a1_2 state22,
            a1_2 state23, z0_2 holder4, z0_2 holder5) {
        // Assignments match the movie constructor; only the variant value and the parameter
        // position of holder4 differ.
        this.variant = 1;
        this.state1 = state1;
        this.state2 = state2;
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
        this.state21 = state21;
        this.holder2 = holder2;
        this.settings = settings;
        this.holder3 = holder3;
        this.state22 = state22;
        this.state23 = state23;
        this.holder4 = holder4;
        this.holder5 = holder5;
    }
}
