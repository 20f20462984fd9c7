/*
 * Bundles the arguments for one of two live-guide calls so they can be run later through a
 * no-argument invoke(). Each constructor fixes the mode and fills every field; invoke() then reads
 * the fields back, casts them to the types that mode expects, and hands them on. Mode 0 forwards
 * fifteen captured state objects to NerdyPopcornAppKt.createLiveGuideCallbacks. Mode 1 forwards
 * the settings, channel, context, scope, repository and callbacks to GuideScreenKt.GuideScreen.
 * The two constructors store differently typed values in the same fields, so a field's name only
 * describes its contents in mode 1.
 */
package com.nordavex.nerdypopcorn.ui;

import android.content.Context;

import com.nordavex.nerdypopcorn.data.LiveTvRepository;
import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.settings.ParentalControlSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideScreenKt;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

import r0.z0_2;

public final class LiveGuideLambda implements jb.a_2 {
    // Selects which body invoke() runs; each constructor sets its own value.
    public final int $primary;
    /**
     * Typed Object so both constructors can share it: mode 0 stores an r0.a1_2 here and mode 1 a
     * ParentalControlSettings; the same holds for channel, context, scope and liveTvRepository.
     */
    public final Object parentalSettings;
    public final Object channel;
    public final GuideViewModel guideViewModel;
    public final Object context;
    public final Object liveTvRepository;
    public final Object scope;
    public final r0.a1_2 stateO;
    public final r0.a1_2 stateQ;
    public final r0.a1_2 stateR;
    public final r0.a1_2 stateS;
    public final r0.a1_2 stateT;
    public final r0.a1_2 stateU;
    /**
     * Holds a z0_2 in mode 0 and a jb.c_2 in mode 1, as does callbackB; invoke() casts by mode, so
     * reading these fields outside invoke() needs the same mode check.
     */
    public final Object callbackA;
    public final Object callbackB;
    public final r0.a1_2 stateP;

    /**
     * Mode 0 constructor: mutableState8 to mutableState12 go into the Object fields named after
     * settings, channel, context, scope and repository, and the two z0_2 values go into callbackA
     * and callbackB.
     */
    public LiveGuideLambda(r0.a1_2 mutableState, GuideViewModel guideViewModel, r0.a1_2 mutableState2, r0.a1_2 mutableState3, r0.a1_2 mutableState4, r0.a1_2 mutableState5, r0.a1_2 mutableState6, r0.a1_2 mutableState7, r0.a1_2 mutableState8, r0.a1_2 mutableState9, r0.a1_2 mutableState10, r0.a1_2 mutableState11, r0.a1_2 mutableState12, z0_2 state, z0_2 state2) {
        super();
        this.$primary = 0;
        this.stateO = mutableState;
        this.guideViewModel = guideViewModel;
        this.stateP = mutableState2;
        this.stateQ = mutableState3;
        this.stateR = mutableState4;
        this.stateS = mutableState5;
        this.stateT = mutableState6;
        this.stateU = mutableState7;
        this.parentalSettings = mutableState8;
        this.channel = mutableState9;
        this.context = mutableState10;
        this.scope = mutableState11;
        this.liveTvRepository = mutableState12;
        this.callbackA = state;
        this.callbackB = state2;
    }

    /**
     * Mode 1 constructor: stores each argument under its own type, with mutableState6 in stateT
     * and mutableState7 in stateU, the order GuideScreen expects.
     */
    public LiveGuideLambda(ParentalControlSettings parentalControlSettings, Channel channel, GuideViewModel guideViewModel, r0.a1_2 mutableState, r0.a1_2 mutableState2, r0.a1_2 mutableState3, r0.a1_2 mutableState4, r0.a1_2 mutableState5, Context context, ub.y_2 scope, r0.a1_2 mutableState6, LiveTvRepository liveTvRepository, jb.c_2 callback, r0.a1_2 mutableState7, jb.c_2 callback2) {
        super();
        this.$primary = 1;
        this.parentalSettings = parentalControlSettings;
        this.channel = channel;
        this.guideViewModel = guideViewModel;
        this.stateO = mutableState;
        this.stateP = mutableState2;
        this.stateQ = mutableState3;
        this.stateR = mutableState4;
        this.stateS = mutableState5;
        this.context = context;
        this.scope = scope;
        this.stateT = mutableState6;
        this.liveTvRepository = liveTvRepository;
        this.callbackA = callback;
        this.stateU = mutableState7;
        this.callbackB = callback2;
    }

    @Override
    public final Object invoke() {
        switch (this.$primary) {
            case 0 -> {
                // Argument order must match the mode 0 constructor's parameter order; each cast
                // succeeds only because that constructor stored those exact types.
                return NerdyPopcornAppKt.createLiveGuideCallbacks(this.stateO, this.guideViewModel, this.stateP, this.stateQ, this.stateR, this.stateS, this.stateT, this.stateU, (r0.a1_2)this.parentalSettings, (r0.a1_2)this.channel, (r0.a1_2)this.context, (r0.a1_2)this.scope, (r0.a1_2)this.liveTvRepository, (z0_2)this.callbackA, (z0_2)this.callbackB);
            }
            default -> {
                // Any mode other than 0 lands here; the casts would throw ClassCastException if
                // the fields held mode 0 values.
                return GuideScreenKt.GuideScreen((ParentalControlSettings)this.parentalSettings, (Channel)this.channel, this.guideViewModel, this.stateO, this.stateP, this.stateQ, this.stateR, this.stateS, (Context)this.context, (ub.y_2)this.scope, this.stateT, (LiveTvRepository)this.liveTvRepository, (jb.c_2)this.callbackA, this.stateU, (jb.c_2)this.callbackB);
            }
        }
    }
}
