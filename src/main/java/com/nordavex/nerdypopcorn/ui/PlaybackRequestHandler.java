package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.data.StartupPlaybackRecoveryStore;
import com.nordavex.nerdypopcorn.externalplayback.ExternalPlayerRegistry;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

/**
 * Callback for a PlaybackRequest that reuses the same captured context for two operations chosen
 * by the variant.
 */
public final class PlaybackRequestHandler implements Function1 {
    /**
     * 0 sends the request to launchExternalPlayback. Every other value sends it to
     * buildPlaybackRoutes.
     */
    public final int variant;
    public final MutableState state1;
    public final GuideViewModel guideViewModel;
    public final MutableState state2;
    public final MutableState state3;
    public final MutableState state4;
    public final MutableState state5;
    public final MutableState state6;
    public final MutableState state7;
    public final MutableState state8;
    public final MutableState state9;
    public final MutableState state10;
    public final MutableState state11;
    public final MutableState state12;
    public final ExoPlayer player;
    public final NerdyPopcornAppContainer container;
    public final CoroutineScope scope;
    public final AppSettings appSettings;
    public final MutableState state13;
    public final MutableState state14;
    /**
     * Only one boolean state holder is captured here, unlike the other handlers.
     */
    public final MutableLongState booleanState;
    public final MutableState state15;
    public final MutableState state16;
    public final MutableState state17;
    public final MutableState state18;
    public final boolean flag;
    public final MutableState state19;
    public final MutableState state20;
    public final StartupPlaybackRecoveryStore recoveryStore;
    public final NppPlaybackRuntime playbackRuntime;
    public final MutableState state21;
    public final ExternalPlayerRegistry externalPlayerRegistry;
    public final Context context;
    public final MutableState state22;

    /**
     * The variant is the last parameter, after all captured values. The callees take the fields in
     * constructor order followed by the request, so reordering the parameters means changing both
     * calls.
     */
    public PlaybackRequestHandler(MutableState state1, GuideViewModel guideViewModel, MutableState state2, MutableState state3, MutableState state4, MutableState state5, MutableState state6, MutableState state7, MutableState state8, MutableState state9, MutableState state10, MutableState state11, MutableState state12, ExoPlayer player, NerdyPopcornAppContainer container, CoroutineScope scope, AppSettings appSettings, MutableState state13, MutableState state14, MutableLongState booleanState, MutableState state15, MutableState state16, MutableState state17, MutableState state18, boolean flag, MutableState state19, MutableState state20, StartupPlaybackRecoveryStore recoveryStore, NppPlaybackRuntime playbackRuntime, MutableState state21, ExternalPlayerRegistry externalPlayerRegistry, Context context, MutableState state22, int variant) {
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

    @Override // Function1
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                NerdyPopcornAppKt.launchExternalPlayback(this.state1, this.guideViewModel, this.state2, this.state3, this.state4, this.state5, this.state6, this.state7, this.state8, this.state9, this.state10, this.state11, this.state12, this.player, this.container, this.scope, this.appSettings, this.state13, this.state14, this.booleanState, this.state15, this.state16, this.state17, this.state18, this.flag, this.state19, this.state20, this.recoveryStore, this.playbackRuntime, this.state21, this.externalPlayerRegistry, this.context, this.state22, (PlaybackRequest) obj);
                return Unit.INSTANCE;
            default:
                NerdyPopcornAppKt.buildPlaybackRoutes(this.state1, this.guideViewModel, this.state2, this.state3, this.state4, this.state5, this.state6, this.state7, this.state8, this.state9, this.state10, this.state11, this.state12, this.player, this.container, this.scope, this.appSettings, this.state13, this.state14, this.booleanState, this.state15, this.state16, this.state17, this.state18, this.flag, this.state19, this.state20, this.recoveryStore, this.playbackRuntime, this.state21, this.externalPlayerRegistry, this.context, this.state22, (PlaybackRequest) obj);
                return Unit.INSTANCE;
        }
    }
}
