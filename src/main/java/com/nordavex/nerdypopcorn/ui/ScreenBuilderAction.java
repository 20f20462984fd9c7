/*
 * Captures the inputs for one of two deferred screen callbacks, guide or search, and replays them
 * when invoked with no arguments. Each constructor sets the variant and fills the shared fields,
 * reusing the untyped value1..value5 slots for whatever object types that screen needs; invoke()
 * then casts those slots back. Because the variant is final and set only by the constructors, the
 * casts in each branch always match what was stored.
 */
package com.nordavex.nerdypopcorn.ui;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;
import com.nordavex.nerdypopcorn.ui.screens.SearchScreenKt;

import i2.j2;

import m1.k_2;

import r0.a1_2;
import r0.z0_2;

public final class ScreenBuilderAction implements jb.a_2 {
    // 0 forwards to the guide screen callback, anything else to the search screen callback;
    // value1..value5 hold different types depending on it
    public final int variant;
    public final ub.y_2 scope;
    public final a1_2 state1;
    public final Object value1;
    public final a1_2 state2;
    public final a1_2 state3;
    public final Object value2;
    public final Object value3;
    public final Object value4;
    public final a1_2 state4;
    public final a1_2 state5;
    public final Object value5;
    public final a1_2 state6;
    public final a1_2 state7;
    public final a1_2 state8;
    public final a1_2 state9;
    public final a1_2 state10;
    public final boolean flag;
    public final a1_2 state11;
    public final a1_2 state12;

    /**
     * Guide-screen constructor: the view model, container, player, settings and holder go into the
     * untyped slots value3, value1, value2, value4 and value5 respectively, so the guide branch
     * must read them from exactly those slots.
     */
    public ScreenBuilderAction(GuideViewModel guideViewModel, ub.y_2 scope, a1_2 state1,
            NerdyPopcornAppContainer container, a1_2 state2, a1_2 state3, ExoPlayer player, AppSettings settings,
            a1_2 state4, a1_2 state5, z0_2 holder, a1_2 state6, a1_2 state7, a1_2 state8, a1_2 state9, a1_2 state10,
            boolean flag, a1_2 state11, a1_2 state12) {
        this.variant = 0;
        this.scope = scope;
        this.state1 = state1;
        this.value1 = container;
        this.state2 = state2;
        this.state3 = state3;
        this.value2 = player;
        this.value3 = guideViewModel;
        this.value4 = settings;
        this.state4 = state4;
        this.state5 = state5;
        this.value5 = holder;
        this.state6 = state6;
        this.state7 = state7;
        this.state8 = state8;
        this.state9 = state9;
        this.state10 = state10;
        this.flag = flag;
        this.state11 = state11;
        this.state12 = state12;
    }

    @Override
    public final Object invoke() {
        // Whatever the selected callback returns is handed back unchanged as the result of
        // invoke().
        switch (this.variant) {
            case 0:
                return NerdyPopcornAppKt.runGuideScreenAction((GuideViewModel) this.value3, this.scope, this.state1,
                        (NerdyPopcornAppContainer) this.value1, this.state2, this.state3, (ExoPlayer) this.value2,
                        (AppSettings) this.value4, this.state4, this.state5, (z0_2) this.value5, this.state6,
                        this.state7, this.state8, this.state9, this.state10, this.flag, this.state11, this.state12);
            // Search branch, reached only through the second constructor, where value1 is a j2,
            // value4 a k_2 and the other three slots m1.y_2 values; the flag and states are passed
            // in the same order they were received.
            default:
                return SearchScreenKt.runSearchScreenAction((j2) this.value1, (m1.y_2) this.value2, this.state1,
                        this.scope, this.state2, this.state3, this.state4, this.state5, this.state6, this.state7,
                        (m1.y_2) this.value3, (k_2) this.value4, this.flag, this.state8, this.state9, this.state10,
                        this.state11, (m1.y_2) this.value5, this.state12);
        }
    }

    /**
     * Search-screen constructor: unlike the guide one, it takes the scope after state1 and keeps
     * every untyped slot in its own parameter position, so value1 through value5 map directly onto
     * their arguments.
     */
    public ScreenBuilderAction(j2 value1, m1.y_2 value2, a1_2 state1, ub.y_2 scope, a1_2 state2, a1_2 state3,
            a1_2 state4, a1_2 state5, a1_2 state6, a1_2 state7, m1.y_2 value3, k_2 value4, boolean flag, a1_2 state8,
            a1_2 state9, a1_2 state10, a1_2 state11, m1.y_2 value5, a1_2 state12) {
        this.variant = 1;
        this.value1 = value1;
        this.value2 = value2;
        this.state1 = state1;
        this.scope = scope;
        this.state2 = state2;
        this.state3 = state3;
        this.state4 = state4;
        this.state5 = state5;
        this.state6 = state6;
        this.state7 = state7;
        this.value3 = value3;
        this.value4 = value4;
        this.flag = flag;
        this.state8 = state8;
        this.state9 = state9;
        this.state10 = state10;
        this.state11 = state11;
        this.value5 = value5;
        this.state12 = state12;
    }
}
