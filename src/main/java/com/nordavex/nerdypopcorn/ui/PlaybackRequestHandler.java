/*
 * Captures everything needed to act on a PlaybackRequest: state holders, the guide view model, the
 * player, app container, coroutine scope, settings, recovery store, playback runtime, external
 * player registry and an Android Context. On invoke it forwards all of this, plus the request, to
 * one of two NerdyPopcornAppKt functions chosen through the variant argument of the single
 * constructor. Both branches pass the captured values in constructor order with the request
 * appended last, so the constructor, the fields and both calls must change together.
 */
package com.nordavex.nerdypopcorn.ui;

import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.externalplayback.ExternalPlayerRegistry;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

import coroutines.CoroutineScope;
import functions.OneArgCallback;
import reorderRow.BooleanStateRef;
import reorderRow.MutableObjectState;

/**
 * All 33 captured values and the variant are final, so one instance always forwards the same
 * references. The Context is held for as long as the instance is.
 */
public final class PlaybackRequestHandler implements OneArgCallback {
    /**
     * 0 selects launchExternalPlayback, and every other value selects buildPlaybackRoutes.
     */
    public final int variant;
    public final MutableObjectState state1;
    public final GuideViewModel guideViewModel;
    public final MutableObjectState state2;
    public final MutableObjectState state3;
    public final MutableObjectState state4;
    public final MutableObjectState state5;
    public final MutableObjectState state6;
    public final MutableObjectState state7;
    public final MutableObjectState state8;
    public final MutableObjectState state9;
    public final MutableObjectState state10;
    public final MutableObjectState state11;
    public final MutableObjectState state12;
    public final ExoPlayer player;
    public final NerdyPopcornAppContainer container;
    public final CoroutineScope scope;
    public final AppSettings appSettings;
    public final MutableObjectState state13;
    public final MutableObjectState state14;
    public final BooleanStateRef booleanState;
    public final MutableObjectState state15;
    public final MutableObjectState state16;
    public final MutableObjectState state17;
    public final MutableObjectState state18;
    /**
     * Passed through as the 25th argument of both calls and not read here.
     */
    public final boolean flag;
    public final MutableObjectState state19;
    public final MutableObjectState state20;
    public final StartupPlaybackRecoveryStore recoveryStore;
    public final NppPlaybackRuntime playbackRuntime;
    public final MutableObjectState state21;
    /**
     * Forwarded to both branches, not only to the external launch one.
     */
    public final ExternalPlayerRegistry externalPlayerRegistry;
    /**
     * Held as a plain field and passed to both target functions. Which Context the caller supplies
     * decides what stays reachable through this handler.
     */
    public final Context context;
    public final MutableObjectState state22;

    /**
     * The variant is an explicit last argument, so any int is accepted, and every nonzero value
     * reaches the default branch.
     */
    public PlaybackRequestHandler(MutableObjectState state1, GuideViewModel guideViewModel, MutableObjectState state2, MutableObjectState state3, MutableObjectState state4, MutableObjectState state5, MutableObjectState state6, MutableObjectState state7, MutableObjectState state8, MutableObjectState state9, MutableObjectState state10, MutableObjectState state11, MutableObjectState state12, ExoPlayer player, NerdyPopcornAppContainer container, CoroutineScope scope, AppSettings appSettings, MutableObjectState state13, MutableObjectState state14, BooleanStateRef booleanState, MutableObjectState state15, MutableObjectState state16, MutableObjectState state17, MutableObjectState state18, boolean flag, MutableObjectState state19, MutableObjectState state20, StartupPlaybackRecoveryStore recoveryStore, NppPlaybackRuntime playbackRuntime, MutableObjectState state21, ExternalPlayerRegistry externalPlayerRegistry, Context context, MutableObjectState state22, int variant) {
        this.variant = variant;
        this.state1 = state1;
        this.guideViewModel = guideViewModel;
        this.state2 = state2;
        this.state3 = state3;
        this.state4 = state4;
        this.state5 = state5;
        this.state6 = state6;
        this.state7 = state7;
        this.state8 = state8;
        this.state9 = state9;
        this.state10 = state10;
        this.state11 = state11;
        this.state12 = state12;
        this.player = player;
        this.container = container;
        this.scope = scope;
        this.appSettings = appSettings;
        this.state13 = state13;
        this.state14 = state14;
        this.booleanState = booleanState;
        this.state15 = state15;
        this.state16 = state16;
        this.state17 = state17;
        this.state18 = state18;
        this.flag = flag;
        this.state19 = state19;
        this.state20 = state20;
        this.recoveryStore = recoveryStore;
        this.playbackRuntime = playbackRuntime;
        this.state21 = state21;
        this.externalPlayerRegistry = externalPlayerRegistry;
        this.context = context;
        this.state22 = state22;
    }

    @Override // functions.OneArgCallback
    public final Object invoke(Object obj) {
        // A variant of 2 or -1 behaves exactly like 1.
        switch (this.variant) {
            case 0:
                // obj must be a PlaybackRequest or the cast throws ClassCastException, while null
                // passes the cast. The argument list repeats the constructor order field for
                // field.
                return NerdyPopcornAppKt.launchExternalPlayback(this.state1, this.guideViewModel, this.state2, this.state3, this.state4, this.state5, this.state6, this.state7, this.state8, this.state9, this.state10, this.state11, this.state12, this.player, this.container, this.scope, this.appSettings, this.state13, this.state14, this.booleanState, this.state15, this.state16, this.state17, this.state18, this.flag, this.state19, this.state20, this.recoveryStore, this.playbackRuntime, this.state21, this.externalPlayerRegistry, this.context, this.state22, (PlaybackRequest) obj);
            default:
                // Takes the same arguments as the previous call. Only the target function differs.
                return NerdyPopcornAppKt.buildPlaybackRoutes(this.state1, this.guideViewModel, this.state2, this.state3, this.state4, this.state5, this.state6, this.state7, this.state8, this.state9, this.state10, this.state11, this.state12, this.player, this.container, this.scope, this.appSettings, this.state13, this.state14, this.booleanState, this.state15, this.state16, this.state17, this.state18, this.flag, this.state19, this.state20, this.recoveryStore, this.playbackRuntime, this.state21, this.externalPlayerRegistry, this.context, this.state22, (PlaybackRequest) obj);
        }
    }
}
