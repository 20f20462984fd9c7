package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

/**
 * Adapts one of two no-argument screen callbacks to the no-argument callback type. Both callbacks
 * take the same parameter list, and the variant alone picks between them.
 */
public final class ScreenContentAction implements Function0 {
    // Selects which of the two screen callbacks invoke() forwards to
    public final int variant;
    public final MutableState state1;
    public final MutableState state2;
    public final MutableLongState holder1;
    public final MutableLongState holder2;
    public final boolean flag;
    public final MutableState state3;
    public final GuideViewModel guideViewModel;
    public final MutableState state4;
    public final MutableState state5;
    public final MutableState state6;
    public final MutableState state7;
    public final MutableState state8;
    public final MutableState state9;
    public final MutableState state10;
    public final MutableState state11;
    public final MutableState state12;
    public final StartupPlaybackRecoveryStore recoveryStore;
    public final ExoPlayer player;
    public final NppPlaybackRuntime playbackRuntime;
    public final MutableState state13;
    public final MutableState state14;
    public final MutableLongState holder3;
    public final MutableState state15;
    public final MutableState state16;
    public final MutableState state17;
    public final MutableState state18;
    public final MutableState state19;
    public final MutableLongState holder4;
    public final AppSettings settings;
    public final MutableState state20;
    public final MutableState state21;
    public final MutableState state22;
    public final MutableState state23;
    public final MutableLongState holder5;

    /**
     * Variant 0 takes state1, holder1, state2, holder2 interleaved. Variant 1 takes state1,
     * state2, holder1, holder2. Their types differ, so the two overloads stay distinct, but
     * callers must match the order of the one they mean.
     */
    public ScreenContentAction(MutableState state1, MutableLongState holder1, MutableState state2, MutableLongState holder2, boolean flag, MutableState state3,
            GuideViewModel guideViewModel, MutableState state4, MutableState state5, MutableState state6, MutableState state7, MutableState state8,
            MutableState state9, MutableState state10, MutableState state11, MutableState state12, StartupPlaybackRecoveryStore recoveryStore,
            ExoPlayer player, NppPlaybackRuntime playbackRuntime, MutableState state13, MutableState state14, MutableLongState holder3,
            MutableState state15, MutableState state16, MutableState state17, MutableState state18, MutableState state19, MutableLongState holder4, AppSettings settings,
            MutableState state20, MutableState state21, MutableState state22, MutableState state23, MutableLongState holder5) {
        // Fixes the dispatch to runScreenContentAction.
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
        // Both branches forward the fields in the same order, whichever constructor filled them.
        // The constructor parameter order only decides which overload is chosen, not what reaches
        // the callback.
        switch (this.variant) {
            case 0:
                // The forwarding order here must match runScreenContentAction's signature.
                // Reordering fields would silently pass same-typed values to the wrong slots,
                // since most slots share one type.
                NerdyPopcornAppKt.runScreenContentAction(this.state1, this.holder1, this.state2, this.holder2,
                        this.flag, this.state3, this.guideViewModel, this.state4, this.state5, this.state6,
                        this.state7, this.state8, this.state9, this.state10, this.state11, this.state12,
                        this.recoveryStore, this.player, this.playbackRuntime, this.state13, this.state14,
                        this.holder3, this.state15, this.state16, this.state17, this.state18, this.state19,
                        this.holder4, this.settings, this.state20, this.state21, this.state22, this.state23,
                        this.holder5);
                return Unit.INSTANCE;
            default:
                // Same arguments as variant 0. Only the target differs.
                NerdyPopcornAppKt.runScreenContentAlternateAction(this.state1, this.holder1, this.state2,
                        this.holder2, this.flag, this.state3, this.guideViewModel, this.state4, this.state5,
                        this.state6, this.state7, this.state8, this.state9, this.state10, this.state11, this.state12,
                        this.recoveryStore, this.player, this.playbackRuntime, this.state13, this.state14,
                        this.holder3, this.state15, this.state16, this.state17, this.state18, this.state19,
                        this.holder4, this.settings, this.state20, this.state21, this.state22, this.state23,
                        this.holder5);
                return Unit.INSTANCE;
        }
    }

    /**
     * Variant 1 constructor. The state1, state2, holder1, holder2 order is what tells it apart
     * from the variant 0 overload.
     */
    public ScreenContentAction(MutableState state1, MutableState state2, MutableLongState holder1, MutableLongState holder2, boolean flag, MutableState state3,
            GuideViewModel guideViewModel, MutableState state4, MutableState state5, MutableState state6, MutableState state7, MutableState state8,
            MutableState state9, MutableState state10, MutableState state11, MutableState state12, StartupPlaybackRecoveryStore recoveryStore,
            ExoPlayer player, NppPlaybackRuntime playbackRuntime, MutableState state13, MutableState state14, MutableLongState holder3,
            MutableState state15, MutableState state16, MutableState state17, MutableState state18, MutableState state19, MutableLongState holder4, AppSettings settings,
            MutableState state20, MutableState state21, MutableState state22, MutableState state23, MutableLongState holder5) {
        // Fixes the dispatch to runScreenContentAlternateAction. Any non-zero variant would do the
        // same.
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
