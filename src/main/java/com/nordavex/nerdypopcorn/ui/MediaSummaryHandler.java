package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function2;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.domain.MovieSummary;
import com.nordavex.nerdypopcorn.domain.SeriesSummary;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

/**
 * Handler for a selection that takes two arguments: variant 0 reads a MovieSummary and a String,
 * variant 1 reads a SeriesSummary and a String.
 */
public final class MediaSummaryHandler implements Function2 {
    /**
     * Set only by the constructor chosen: the first constructor sets 0, the second sets 1.
     */
    public final int variant;
    public final MutableState state1;
    public final MutableState state2;
    public final MutableState state3;
    public final boolean flag;
    public final MutableState state4;
    public final GuideViewModel guideViewModel;
    public final MutableState state5;
    public final MutableState state6;
    public final MutableState state7;
    public final MutableState state8;
    public final MutableState state9;
    public final MutableState state10;
    public final MutableState state11;
    public final MutableState state12;
    public final MutableState state13;
    public final MutableState state14;
    public final StartupPlaybackRecoveryStore recoveryStore;
    public final ExoPlayer player;
    public final NppPlaybackRuntime playbackRuntime;
    public final MutableState state15;
    public final MutableState state16;
    public final MutableLongState booleanState1;
    public final MutableState state17;
    public final MutableState state18;
    public final MutableState state19;
    public final MutableState state20;
    public final MutableState state21;
    public final MutableLongState booleanState2;
    public final AppSettings appSettings;
    public final MutableLongState booleanState3;
    public final MutableState state22;
    public final MutableState state23;
    public final MutableLongState booleanState4;
    public final MutableLongState booleanState5;

    /**
     * Movie variant. Its trailing parameters run booleanState3, booleanState4, state22, state23,
     * booleanState5.
     */
    public MediaSummaryHandler(MutableState state1, MutableState state2, MutableState state3, boolean flag, MutableState state4, GuideViewModel guideViewModel, MutableState state5, MutableState state6, MutableState state7, MutableState state8, MutableState state9, MutableState state10, MutableState state11, MutableState state12, MutableState state13, MutableState state14, StartupPlaybackRecoveryStore recoveryStore, ExoPlayer player, NppPlaybackRuntime playbackRuntime, MutableState state15, MutableState state16, MutableLongState booleanState1, MutableState state17, MutableState state18, MutableState state19, MutableState state20, MutableState state21, MutableLongState booleanState2, AppSettings appSettings, MutableLongState booleanState3, MutableLongState booleanState4, MutableState state22, MutableState state23, MutableLongState booleanState5) {
        this.variant = 0;
        this.state1 = state1;
        this.state2 = state2;
        this.state3 = state3;
        this.flag = flag;
        this.state4 = state4;
        this.guideViewModel = guideViewModel;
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
        this.booleanState1 = booleanState1;
        this.state17 = state17;
        this.state18 = state18;
        this.state19 = state19;
        this.state20 = state20;
        this.state21 = state21;
        this.booleanState2 = booleanState2;
        this.appSettings = appSettings;
        this.booleanState3 = booleanState3;
        // booleanState4 is stored here, before state22 and state23, matching this constructor's
        // parameter order.
        this.booleanState4 = booleanState4;
        this.state22 = state22;
        this.state23 = state23;
        this.booleanState5 = booleanState5;
    }

    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                // Passes booleanState3 and booleanState4 before state22 and state23.
                NerdyPopcornAppKt.onMovieSelected(this.state1, this.state2, this.state3, this.flag, this.state4, this.guideViewModel, this.state5, this.state6, this.state7, this.state8, this.state9, this.state10, this.state11, this.state12, this.state13, this.state14, this.recoveryStore, this.player, this.playbackRuntime, this.state15, this.state16, this.booleanState1, this.state17, this.state18, this.state19, this.state20, this.state21, this.booleanState2, this.appSettings, this.booleanState3, this.booleanState4, this.state22, this.state23, this.booleanState5, (MovieSummary) obj, (String) obj2);
                return Unit.INSTANCE;
            default:
                // The series call passes state22 and state23 before booleanState4. This matches
                // the second constructor, which the shared field names do not show.
                NerdyPopcornAppKt.onSeriesSelected(this.state1, this.state2, this.state3, this.flag, this.state4, this.guideViewModel, this.state5, this.state6, this.state7, this.state8, this.state9, this.state10, this.state11, this.state12, this.state13, this.state14, this.recoveryStore, this.player, this.playbackRuntime, this.state15, this.state16, this.booleanState1, this.state17, this.state18, this.state19, this.state20, this.state21, this.booleanState2, this.appSettings, this.booleanState3, this.state22, this.state23, this.booleanState4, this.booleanState5, (SeriesSummary) obj, (String) obj2);
                return Unit.INSTANCE;
        }
    }

    /**
     * Series variant. Its signature differs from the movie constructor only in where booleanState4
     * appears, so a caller that swaps the two constructors gets compatible-looking but shifted
     * arguments.
     */
    public MediaSummaryHandler(MutableState state1, MutableState state2, MutableState state3, boolean flag, MutableState state4, GuideViewModel guideViewModel, MutableState state5, MutableState state6, MutableState state7, MutableState state8, MutableState state9, MutableState state10, MutableState state11, MutableState state12, MutableState state13, MutableState state14, StartupPlaybackRecoveryStore recoveryStore, ExoPlayer player, NppPlaybackRuntime playbackRuntime, MutableState state15, MutableState state16, MutableLongState booleanState1, MutableState state17, MutableState state18, MutableState state19, MutableState state20, MutableState state21, MutableLongState booleanState2, AppSettings appSettings, MutableLongState booleanState3, MutableState state22, MutableState state23, MutableLongState booleanState4, MutableLongState booleanState5) {
        this.variant = 1;
        this.state1 = state1;
        this.state2 = state2;
        this.state3 = state3;
        this.flag = flag;
        this.state4 = state4;
        this.guideViewModel = guideViewModel;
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
        this.booleanState1 = booleanState1;
        this.state17 = state17;
        this.state18 = state18;
        this.state19 = state19;
        this.state20 = state20;
        this.state21 = state21;
        this.booleanState2 = booleanState2;
        this.appSettings = appSettings;
        this.booleanState3 = booleanState3;
        this.state22 = state22;
        this.state23 = state23;
        this.booleanState4 = booleanState4;
        this.booleanState5 = booleanState5;
    }
}
