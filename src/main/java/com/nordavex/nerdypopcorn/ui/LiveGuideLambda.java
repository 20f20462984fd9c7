package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;

import com.nordavex.nerdypopcorn.data.LiveTvRepository;
import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.settings.ParentalControlSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideScreenKt;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

/**
 * Two bodies share one class. In case 0 every untyped field holds an MutableState or MutableLongState state. In
 * case 1 those same fields hold the real settings, channel, context, scope, repository and
 * callbacks.
 */
public final class LiveGuideLambda implements Function0 {
    // Selects which body invoke() runs; each constructor sets its own value.
    public final int $primary;
    public final Object parentalSettings;
    public final Object channel;
    public final GuideViewModel guideViewModel;
    public final Object context;
    public final Object liveTvRepository;
    public final Object scope;
    public final MutableState stateO;
    public final MutableState stateQ;
    public final MutableState stateR;
    public final MutableState stateS;
    public final MutableState stateT;
    public final MutableState stateU;
    public final Object callbackA;
    public final Object callbackB;
    public final MutableState stateP;

    /**
     * This constructor puts mutable states into fields named parentalSettings, channel, context,
     * scope and liveTvRepository. Those fields hold MutableState values, not the objects the names
     * suggest.
     */
    public LiveGuideLambda(MutableState mutableState, GuideViewModel guideViewModel, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8, MutableState mutableState9, MutableState mutableState10, MutableState mutableState11, MutableState mutableState12, MutableLongState state, MutableLongState state2) {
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
     * Note the slots in this constructor. mutableState6 goes to stateT and mutableState7 to
     * stateU, while the callbacks go to callbackA and callbackB. GuideScreen receives them in this
     * order.
     */
    public LiveGuideLambda(ParentalControlSettings parentalControlSettings, Channel channel, GuideViewModel guideViewModel, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, Context context, CoroutineScope scope, MutableState mutableState6, LiveTvRepository liveTvRepository, Function1 callback, MutableState mutableState7, Function1 callback2) {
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
        // Case 0 casts the named fields back to state types, and the default case casts them to
        // the real domain types. Which constructor was used decides which casts succeed.
        switch (this.$primary) {
            case 0 -> {
                NerdyPopcornAppKt.createLiveGuideCallbacks(this.stateO, this.guideViewModel, this.stateP, this.stateQ, this.stateR, this.stateS, this.stateT, this.stateU, (MutableState)this.parentalSettings, (MutableState)this.channel, (MutableState)this.context, (MutableState)this.scope, (MutableState)this.liveTvRepository, (MutableLongState)this.callbackA, (MutableLongState)this.callbackB);
                return Unit.INSTANCE;
            }
            default -> {
                GuideScreenKt.GuideScreen((ParentalControlSettings)this.parentalSettings, (Channel)this.channel, this.guideViewModel, this.stateO, this.stateP, this.stateQ, this.stateR, this.stateS, (Context)this.context, (CoroutineScope)this.scope, this.stateT, (LiveTvRepository)this.liveTvRepository, (Function1)this.callbackA, this.stateU, (Function1)this.callbackB);
                return Unit.INSTANCE;
            }
        }
    }
}
