/*
 * Adapts one of two NerdyPopcornAppKt handlers to a one-argument invoke(). Construction captures
 * every value except the one supplied at call time, and invoke() appends that value as the last
 * handler argument. Variant 0 forwards an episode selection together with the recovery store,
 * player and playback runtime. Variant 1 forwards a key event together with the settings, the
 * value named tracker and a scope. Both variants share the numbered state and holder fields, while
 * the five Object captures hold different types per variant and are cast back in invoke().
 */
package com.nordavex.nerdypopcorn.ui;

import android.view.KeyEvent;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.domain.VodPlaybackMetadata;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.settings.AppSettings;

import r0.p2_2;
import r0.z0_2;

public final class PlaybackEventHandler implements jb.c_2 {
    // 0 handles an episode, 1 handles a key event.
    public final int variant;
    public final r0.a1_2 state1;
    // The captures below hold different types depending on the variant.
    public final Object firstCapture;
    public final Object secondCapture;
    public final r0.a1_2 state2;
    public final r0.a1_2 state3;
    public final r0.a1_2 state4;
    public final r0.a1_2 state5;
    public final r0.a1_2 state6;
    public final r0.a1_2 state7;
    public final r0.a1_2 state8;
    public final r0.a1_2 state9;
    public final z0_2 holder1;
    public final z0_2 holder2;
    public final r0.a1_2 state10;
    public final r0.a1_2 state11;
    public final r0.a1_2 state12;
    public final r0.a1_2 state13;
    public final Object thirdCapture;
    public final Object fourthCapture;
    public final Object fifthCapture;

    /**
     * Sets variant 0 and puts observedState, episodeHolder, recoveryStore, player and
     * playbackRuntime into the Object slots that case 0 of invoke() reads back. Moving one of them
     * to another slot here requires moving its cast there too.
     */
    public PlaybackEventHandler(r0.a1_2 observedState, r0.a1_2 state1, r0.a1_2 state2, z0_2 holder1, z0_2 holder2,
            StartupPlaybackRecoveryStore recoveryStore, ExoPlayer player, NppPlaybackRuntime playbackRuntime,
            r0.a1_2 state3, r0.a1_2 state4, z0_2 episodeHolder, r0.a1_2 state5, r0.a1_2 state6, r0.a1_2 state7,
            r0.a1_2 state8, r0.a1_2 state9, r0.a1_2 state10, r0.a1_2 state11, r0.a1_2 state12, r0.a1_2 state13) {
        this.variant = 0;
        this.firstCapture = observedState;
        this.state1 = state1;
        this.state2 = state2;
        this.holder1 = holder1;
        this.holder2 = holder2;
        this.thirdCapture = recoveryStore;
        this.fourthCapture = player;
        this.fifthCapture = playbackRuntime;
        this.state3 = state3;
        this.state4 = state4;
        this.secondCapture = episodeHolder;
        this.state5 = state5;
        this.state6 = state6;
        this.state7 = state7;
        this.state8 = state8;
        this.state9 = state9;
        this.state10 = state10;
        this.state11 = state11;
        this.state12 = state12;
        this.state13 = state13;
    }

    /**
     * Sets variant 1. Here appSettings, tracker, extraState, intState and scope fill the same five
     * Object slots that the other constructor uses for playback values.
     */
    public PlaybackEventHandler(r0.a1_2 state1, AppSettings appSettings, c.z_2 tracker, r0.a1_2 state2, r0.a1_2 state3,
            r0.a1_2 state4, r0.a1_2 state5, r0.a1_2 state6, r0.a1_2 state7, r0.a1_2 state8, r0.a1_2 state9,
            z0_2 holder1, z0_2 holder2, r0.a1_2 state10, r0.a1_2 state11, r0.a1_2 state12, r0.a1_2 state13,
            r0.a1_2 extraState, r0.y0_2 intState, ub.y_2 scope) {
        this.variant = 1;
        this.state1 = state1;
        this.firstCapture = appSettings;
        this.secondCapture = tracker;
        this.state2 = state2;
        this.state3 = state3;
        this.state4 = state4;
        this.state5 = state5;
        this.state6 = state6;
        this.state7 = state7;
        this.state8 = state8;
        this.state9 = state9;
        this.holder1 = holder1;
        this.holder2 = holder2;
        this.state10 = state10;
        this.state11 = state11;
        this.state12 = state12;
        this.state13 = state13;
        this.thirdCapture = extraState;
        this.fourthCapture = intState;
        this.fifthCapture = scope;
    }

    @Override
    public final Object invoke(Object obj) {
        // variant is final, and only the two constructors set it, to 0 or 1, so the default branch
        // handles exactly variant 1.
        switch (this.variant) {
            case 0: {
                // Each cast undoes a slot assignment made by the first constructor. A non-null
                // value of another type in a slot throws ClassCastException here rather than at
                // construction.
                p2_2 observedState = (p2_2) this.firstCapture;
                StartupPlaybackRecoveryStore recoveryStore = (StartupPlaybackRecoveryStore) this.thirdCapture;
                ExoPlayer player = (ExoPlayer) this.fourthCapture;
                NppPlaybackRuntime playbackRuntime = (NppPlaybackRuntime) this.fifthCapture;
                z0_2 episodeHolder = (z0_2) this.secondCapture;
                r0.a1_2 lastState = this.state13;
                // For this variant the call-time argument must be an Episode; any other non-null
                // value throws ClassCastException before the handler runs.
                VodPlaybackMetadata.Episode episode = (VodPlaybackMetadata.Episode) obj;
                // Arguments follow the constructor's parameter order, with state13 passed as
                // lastState and the episode appended last.
                return NerdyPopcornAppKt.handleEpisodeSelection(observedState, this.state1, this.state2, this.holder1,
                        this.holder2, recoveryStore, player, playbackRuntime, this.state3, this.state4, episodeHolder,
                        this.state5, this.state6, this.state7, this.state8, this.state9, this.state10, this.state11,
                        this.state12, lastState, episode);
            }
            default: {
                // Reads the same five slots as the episode branch but casts them to the types the
                // key-event constructor stored.
                AppSettings appSettings = (AppSettings) this.firstCapture;
                c.z_2 tracker = (c.z_2) this.secondCapture;
                r0.a1_2 extraState = (r0.a1_2) this.thirdCapture;
                r0.y0_2 intState = (r0.y0_2) this.fourthCapture;
                ub.y_2 scope = (ub.y_2) this.fifthCapture;
                // Same rule as the episode branch: the argument must be a KeyEvent, and it is
                // appended after scope as the final handler argument.
                KeyEvent keyEvent = (KeyEvent) obj;
                return NerdyPopcornAppKt.handleKeyEvent(this.state1, appSettings, tracker, this.state2, this.state3,
                        this.state4, this.state5, this.state6, this.state7, this.state8, this.state9, this.holder1,
                        this.holder2, this.state10, this.state11, this.state12, this.state13, extraState, intState,
                        scope, keyEvent);
            }
        }
    }
}
