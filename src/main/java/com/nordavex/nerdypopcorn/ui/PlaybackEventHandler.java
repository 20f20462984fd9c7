package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.activity.OnBackPressedDispatcher;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;

import android.view.KeyEvent;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.domain.VodPlaybackMetadata;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.settings.AppSettings;

/**
 * One-argument callback with two uses. Variant 0 expects a VodPlaybackMetadata.Episode and variant
 * 1 expects a KeyEvent. Passing any other type makes the cast in invoke() throw.
 */
public final class PlaybackEventHandler implements Function1 {
    // 0 handles an episode, 1 handles a key event.
    public final int variant;
    public final MutableState state1;
    // The captures below hold different types depending on the variant.
    public final Object firstCapture;
    public final Object secondCapture;
    public final MutableState state2;
    public final MutableState state3;
    public final MutableState state4;
    public final MutableState state5;
    public final MutableState state6;
    public final MutableState state7;
    public final MutableState state8;
    public final MutableState state9;
    public final MutableLongState holder1;
    public final MutableLongState holder2;
    public final MutableState state10;
    public final MutableState state11;
    public final MutableState state12;
    public final MutableState state13;
    /**
     * The last three captures hold the recovery store, player and runtime in variant 0, and the
     * extra state, int state and scope in variant 1.
     */
    public final Object thirdCapture;
    public final Object fourthCapture;
    public final Object fifthCapture;

    /**
     * The parameters come in a different order from the fields they fill. The episode holder goes
     * into secondCapture, and the store, player and runtime go into the generic captures. Keep
     * that mapping in step with the casts in invoke().
     */
    public PlaybackEventHandler(MutableState observedState, MutableState state1, MutableState state2, MutableLongState holder1, MutableLongState holder2,
            StartupPlaybackRecoveryStore recoveryStore, ExoPlayer player, NppPlaybackRuntime playbackRuntime,
            MutableState state3, MutableState state4, MutableLongState episodeHolder, MutableState state5, MutableState state6, MutableState state7,
            MutableState state8, MutableState state9, MutableState state10, MutableState state11, MutableState state12, MutableState state13) {
        this.variant = 0;
        // The parameter type is MutableState, but invoke() casts this value to State. The object passed
        // in must therefore also be a State, or variant 0 fails when the callback fires.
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

    public PlaybackEventHandler(MutableState state1, AppSettings appSettings, OnBackPressedDispatcher tracker, MutableState state2, MutableState state3,
            MutableState state4, MutableState state5, MutableState state6, MutableState state7, MutableState state8, MutableState state9,
            MutableLongState holder1, MutableLongState holder2, MutableState state10, MutableState state11, MutableState state12, MutableState state13,
            MutableState extraState, MutableIntState intState, CoroutineScope scope) {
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
        // Every value other than 0 is handled as a key event, not only 1.
        switch (this.variant) {
            case 0: {
                State observedState = (State) this.firstCapture;
                StartupPlaybackRecoveryStore recoveryStore = (StartupPlaybackRecoveryStore) this.thirdCapture;
                ExoPlayer player = (ExoPlayer) this.fourthCapture;
                NppPlaybackRuntime playbackRuntime = (NppPlaybackRuntime) this.fifthCapture;
                MutableLongState episodeHolder = (MutableLongState) this.secondCapture;
                // state13 is read into a local and passed last among the states, in the same
                // position as the other stateN fields.
                MutableState lastState = this.state13;
                VodPlaybackMetadata.Episode episode = (VodPlaybackMetadata.Episode) obj;
                NerdyPopcornAppKt.handleEpisodeSelection(observedState, this.state1, this.state2, this.holder1,
                        this.holder2, recoveryStore, player, playbackRuntime, this.state3, this.state4, episodeHolder,
                        this.state5, this.state6, this.state7, this.state8, this.state9, this.state10, this.state11,
                        this.state12, lastState, episode);
                return Unit.INSTANCE;
            }
            default: {
                AppSettings appSettings = (AppSettings) this.firstCapture;
                OnBackPressedDispatcher tracker = (OnBackPressedDispatcher) this.secondCapture;
                MutableState extraState = (MutableState) this.thirdCapture;
                MutableIntState intState = (MutableIntState) this.fourthCapture;
                CoroutineScope scope = (CoroutineScope) this.fifthCapture;
                KeyEvent keyEvent = (KeyEvent) obj;
                return NerdyPopcornAppKt.handleKeyEvent(this.state1, appSettings, tracker, this.state2, this.state3,
                        this.state4, this.state5, this.state6, this.state7, this.state8, this.state9, this.holder1,
                        this.holder2, this.state10, this.state11, this.state12, this.state13, extraState, intState,
                        scope, keyEvent);
            }
        }
    }
}
