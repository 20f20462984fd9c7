/*
 * Holds the state, player, playback runtime, recovery store, settings and guide view model needed
 * to react to a media pick. On invoke it forwards them, together with the picked item and a
 * string, to either onMovieSelected or onSeriesSelected. The variant, set by the constructor used,
 * decides between movie and series handling, and the argument order in each call mirrors that
 * constructor. The handler keeps no other state and only passes references through.
 */
package com.nordavex.nerdypopcorn.ui;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.domain.MovieSummary;
import com.nordavex.nerdypopcorn.domain.SeriesSummary;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

import functions.IndexedKeyFunction;
import reorderRow.BooleanStateRef;
import reorderRow.MutableObjectState;

/**
 * Both constructors take 34 values of the same types. The only difference is the position of the
 * fourth BooleanStateRef, which is how Java tells them apart.
 */
public final class MediaSummaryHandler implements IndexedKeyFunction {
    /**
     * 0 selects movie handling and 1 selects series handling. Only the constructors set it.
     */
    public final int variant;
    public final MutableObjectState state1;
    public final MutableObjectState state2;
    public final MutableObjectState state3;
    /**
     * Passed through unchanged as the fourth argument of both target calls. Nothing in this class
     * reads it.
     */
    public final boolean flag;
    public final MutableObjectState state4;
    public final GuideViewModel guideViewModel;
    public final MutableObjectState state5;
    public final MutableObjectState state6;
    public final MutableObjectState state7;
    public final MutableObjectState state8;
    public final MutableObjectState state9;
    public final MutableObjectState state10;
    public final MutableObjectState state11;
    public final MutableObjectState state12;
    public final MutableObjectState state13;
    public final MutableObjectState state14;
    public final StartupPlaybackRecoveryStore recoveryStore;
    public final ExoPlayer player;
    public final NppPlaybackRuntime playbackRuntime;
    public final MutableObjectState state15;
    public final MutableObjectState state16;
    public final BooleanStateRef booleanState1;
    public final MutableObjectState state17;
    public final MutableObjectState state18;
    public final MutableObjectState state19;
    public final MutableObjectState state20;
    public final MutableObjectState state21;
    public final BooleanStateRef booleanState2;
    public final AppSettings appSettings;
    public final BooleanStateRef booleanState3;
    public final MutableObjectState state22;
    public final MutableObjectState state23;
    /**
     * booleanState4 is the 31st constructor argument for the movie variant but the 33rd for the
     * series variant. It is passed to the target function at the matching position.
     */
    public final BooleanStateRef booleanState4;
    public final BooleanStateRef booleanState5;

    /**
     * Builds the movie variant. Its last five arguments are booleanState3, booleanState4, state22,
     * state23 and booleanState5, whereas the series constructor takes state22 and state23 before
     * booleanState4.
     */
    public MediaSummaryHandler(MutableObjectState state1, MutableObjectState state2, MutableObjectState state3, boolean flag, MutableObjectState state4, GuideViewModel guideViewModel, MutableObjectState state5, MutableObjectState state6, MutableObjectState state7, MutableObjectState state8, MutableObjectState state9, MutableObjectState state10, MutableObjectState state11, MutableObjectState state12, MutableObjectState state13, MutableObjectState state14, StartupPlaybackRecoveryStore recoveryStore, ExoPlayer player, NppPlaybackRuntime playbackRuntime, MutableObjectState state15, MutableObjectState state16, BooleanStateRef booleanState1, MutableObjectState state17, MutableObjectState state18, MutableObjectState state19, MutableObjectState state20, MutableObjectState state21, BooleanStateRef booleanState2, AppSettings appSettings, BooleanStateRef booleanState3, BooleanStateRef booleanState4, MutableObjectState state22, MutableObjectState state23, BooleanStateRef booleanState5) {
        // Fixed to 0 so that invoke calls onMovieSelected.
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
        this.booleanState4 = booleanState4;
        this.state22 = state22;
        this.state23 = state23;
        this.booleanState5 = booleanState5;
    }

    /**
     * Both parameters arrive untyped and are cast only inside the chosen branch.
     */
    @Override // functions.IndexedKeyFunction
    public final Object invoke(Object obj, Object obj2) {
        // Only 0 chooses onMovieSelected. The default branch serves 1, the only other value the
        // constructors set.
        switch (this.variant) {
            case 0:
                // obj must be a MovieSummary and obj2 a String, or the cast throws
                // ClassCastException. A null passes either cast unchanged. Here booleanState4 goes
                // ahead of state22 and state23, matching the movie constructor's order.
                return NerdyPopcornAppKt.onMovieSelected(this.state1, this.state2, this.state3, this.flag, this.state4, this.guideViewModel, this.state5, this.state6, this.state7, this.state8, this.state9, this.state10, this.state11, this.state12, this.state13, this.state14, this.recoveryStore, this.player, this.playbackRuntime, this.state15, this.state16, this.booleanState1, this.state17, this.state18, this.state19, this.state20, this.state21, this.booleanState2, this.appSettings, this.booleanState3, this.booleanState4, this.state22, this.state23, this.booleanState5, (MovieSummary) obj, (String) obj2);
            default:
                // Does the same forwarding for series, with obj cast to SeriesSummary. Here
                // state22 and state23 precede booleanState4, so the two argument lists are not
                // interchangeable.
                return NerdyPopcornAppKt.onSeriesSelected(this.state1, this.state2, this.state3, this.flag, this.state4, this.guideViewModel, this.state5, this.state6, this.state7, this.state8, this.state9, this.state10, this.state11, this.state12, this.state13, this.state14, this.recoveryStore, this.player, this.playbackRuntime, this.state15, this.state16, this.booleanState1, this.state17, this.state18, this.state19, this.state20, this.state21, this.booleanState2, this.appSettings, this.booleanState3, this.state22, this.state23, this.booleanState4, this.booleanState5, (SeriesSummary) obj, (String) obj2);
        }
    }

    /**
     * Builds the series variant. Apart from where booleanState4 sits, its parameters and
     * assignments match the movie constructor one for one.
     */
    public MediaSummaryHandler(MutableObjectState state1, MutableObjectState state2, MutableObjectState state3, boolean flag, MutableObjectState state4, GuideViewModel guideViewModel, MutableObjectState state5, MutableObjectState state6, MutableObjectState state7, MutableObjectState state8, MutableObjectState state9, MutableObjectState state10, MutableObjectState state11, MutableObjectState state12, MutableObjectState state13, MutableObjectState state14, StartupPlaybackRecoveryStore recoveryStore, ExoPlayer player, NppPlaybackRuntime playbackRuntime, MutableObjectState state15, MutableObjectState state16, BooleanStateRef booleanState1, MutableObjectState state17, MutableObjectState state18, MutableObjectState state19, MutableObjectState state20, MutableObjectState state21, BooleanStateRef booleanState2, AppSettings appSettings, BooleanStateRef booleanState3, MutableObjectState state22, MutableObjectState state23, BooleanStateRef booleanState4, BooleanStateRef booleanState5) {
        // Fixed to 1 so that invoke calls onSeriesSelected.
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
