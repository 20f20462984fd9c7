/*
 * Holds a set of captured values so that a single-argument callback can later turn an incoming
 * playback request into a call to the app-level handler. Construction stores every dependency
 * once. Each invoke() casts its argument and forwards it with the same stored references, so
 * repeated calls see the same objects.
 */
package com.nordavex.nerdypopcorn.ui;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

import r0.a1_2;
import r0.z0_2;

public final class PlaybackRequestAction implements jb.c_2 {
    public final a1_2 state1;
    public final a1_2 state2;
    public final GuideViewModel guideViewModel;
    public final a1_2 state3;
    public final a1_2 state4;
    public final a1_2 state5;
    public final a1_2 state6;
    public final a1_2 state7;
    public final a1_2 state8;
    public final a1_2 state9;
    public final a1_2 state10;
    public final a1_2 state11;
    public final a1_2 state12;
    public final boolean flag1;
    public final ExoPlayer player;
    public final NerdyPopcornAppContainer container;
    public final ub.y_2 scope;
    public final AppSettings settings;
    public final a1_2 state13;
    public final a1_2 state14;
    public final z0_2 holder;
    public final a1_2 state15;
    public final a1_2 state16;
    public final a1_2 state17;
    public final a1_2 state18;
    public final boolean flag2;
    public final a1_2 state19;
    public final a1_2 state20;

    /**
     * Nothing is validated here; null values are stored as given and only reach the handler when
     * invoke() runs.
     */
    public PlaybackRequestAction(a1_2 state1, a1_2 state2, GuideViewModel guideViewModel, a1_2 state3, a1_2 state4,
            a1_2 state5, a1_2 state6, a1_2 state7, a1_2 state8, a1_2 state9, a1_2 state10, a1_2 state11, a1_2 state12,
            boolean flag1, ExoPlayer player, NerdyPopcornAppContainer container, ub.y_2 scope, AppSettings settings,
            a1_2 state13, a1_2 state14, z0_2 holder, a1_2 state15, a1_2 state16, a1_2 state17, a1_2 state18,
            boolean flag2, a1_2 state19, a1_2 state20) {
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
        // The argument must be a PlaybackRequest or null; anything else fails the cast with a
        // ClassCastException before the handler runs. The handler expects state1, then
        // guideViewModel, then state2, which differs from the constructor's order, so reordering
        // fields or constructor arguments changes which object lands in each slot. The handler's
        // return value is passed back untouched.
        return NerdyPopcornAppKt.handlePlaybackRequest((PlaybackRequest) obj, this.state1, this.guideViewModel,
                this.state2, this.state3, this.state4, this.state5, this.state6, this.state7, this.state8, this.state9,
                this.state10, this.state11, this.state12, this.flag1, this.player, this.container, this.scope,
                this.settings, this.state13, this.state14, this.holder, this.state15, this.state16, this.state17,
                this.state18, this.flag2, this.state19, this.state20);
    }
}
