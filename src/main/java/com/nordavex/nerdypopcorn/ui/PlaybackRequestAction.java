package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

/**
 * Adapts handlePlaybackRequest to the single-argument callback type, capturing every other
 * argument at construction. It has only one behaviour, so there is no variant field.
 */
public final class PlaybackRequestAction implements Function1 {
    public final MutableState state1;
    public final MutableState state2;
    public final GuideViewModel guideViewModel;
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
    public final boolean flag1;
    public final ExoPlayer player;
    public final NerdyPopcornAppContainer container;
    public final CoroutineScope scope;
    public final AppSettings settings;
    public final MutableState state13;
    public final MutableState state14;
    public final MutableLongState holder;
    public final MutableState state15;
    public final MutableState state16;
    public final MutableState state17;
    public final MutableState state18;
    public final boolean flag2;
    public final MutableState state19;
    public final MutableState state20;

    /**
     * The order here is not the handler's order. The handler takes the request first, then state1,
     * guideViewModel, state2, so the fields are reordered when forwarded.
     */
    public PlaybackRequestAction(MutableState state1, MutableState state2, GuideViewModel guideViewModel, MutableState state3, MutableState state4,
            MutableState state5, MutableState state6, MutableState state7, MutableState state8, MutableState state9, MutableState state10, MutableState state11, MutableState state12,
            boolean flag1, ExoPlayer player, NerdyPopcornAppContainer container, CoroutineScope scope, AppSettings settings,
            MutableState state13, MutableState state14, MutableLongState holder, MutableState state15, MutableState state16, MutableState state17, MutableState state18,
            boolean flag2, MutableState state19, MutableState state20) {
        this.state1 = state1;
        this.state2 = state2;
        this.guideViewModel = guideViewModel;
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
        this.flag1 = flag1;
        this.player = player;
        this.container = container;
        this.scope = scope;
        this.settings = settings;
        this.state13 = state13;
        this.state14 = state14;
        this.holder = holder;
        this.state15 = state15;
        this.state16 = state16;
        this.state17 = state17;
        this.state18 = state18;
        this.flag2 = flag2;
        this.state19 = state19;
        this.state20 = state20;
    }

    @Override
    public final Object invoke(Object obj) {
        // A non-PlaybackRequest argument throws ClassCastException. guideViewModel is passed
        // between state1 and state2, as the handler's signature requires.
        NerdyPopcornAppKt.handlePlaybackRequest((PlaybackRequest) obj, this.state1, this.guideViewModel,
                this.state2, this.state3, this.state4, this.state5, this.state6, this.state7, this.state8, this.state9,
                this.state10, this.state11, this.state12, this.flag1, this.player, this.container, this.scope,
                this.settings, this.state13, this.state14, this.holder, this.state15, this.state16, this.state17,
                this.state18, this.flag2, this.state19, this.state20);
        return Unit.INSTANCE;
    }
}
