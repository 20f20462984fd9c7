package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.externalplayback.ExternalPlayerRegistry;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

/**
 * Holds every value the app content body needs so it can be run later through the two-argument
 * Function2 interface.
 */
public final class NerdyAppContentLambda implements Function2 {
    public final Function3 callbacks;
    public final MutableState callbackT;
    public final kotlinx.coroutines.channels.Channel callbackV;
    public final MutableState callbackX;
    public final MutableState callbackY;
    public final MutableState callbackZ;
    public final MutableState callbackZZ;
    public final NerdyPopcornAppContainer container;
    public final NerdyAppFrameState frameState;
    public final boolean isEnabled;
    public final State valueStateI;
    public final State valueStateJ;
    public final State valueStateK;
    public final MutableState stateN;
    public final MutableState stateO;
    public final MutableState stateP;
    public final MutableState stateQ;
    public final MutableState stateR;
    public final MutableState stateS;
    public final GuideViewModel guideViewModel;
    public final ExternalPlayerRegistry externalPlayerRegistry;
    public final ExoPlayer player;
    public final MutableState stateW;
    public final MutableState stateX;
    public final MutableState stateY;
    public final MutableState stateZ;
    public final NerdyPlayerDestinationState playerDestinationState;
    public final NerdyPlayerDestinationActions playerDestinationActions;
    public final NerdyRouteState routeState;
    public final NerdyRouteActions routeActions;
    public final CoroutineScope scope;
    public final AppSettings settings;
    public final Context context;
    public final MutableState callbackV2;
    public final MutableState stateW2;
    public final MutableLongState callbackX2;
    public final MutableState callbackY2;
    public final MutableState callbackZ2;
    public final MutableState callbackA2;
    public final MutableState callbackB2;
    public final MutableState callbackC2;
    public final MutableLongState callbackD2;
    public final MutableState callbackE2;
    public final NerdyAppFrameActions frameActions;

    /**
     * Every argument is stored in a final field and passed on unchanged, in this same order, to
     * composeNerdyPopcornAppContent. Adding, removing or reordering a parameter means changing the
     * constructor, the field list and the call in invoke() together, or values land in the wrong
     * slots.
     */
    public NerdyAppContentLambda(NerdyPopcornAppContainer container, GuideViewModel guideViewModel, ExoPlayer player, Function3 callbacks, NerdyAppFrameState frameState, NerdyAppFrameActions frameActions, NerdyPlayerDestinationState playerDestinationState, NerdyPlayerDestinationActions playerDestinationActions, NerdyRouteState routeState, NerdyRouteActions routeActions, CoroutineScope scope, AppSettings settings, MutableState stateN, MutableState stateO, MutableState stateP, MutableState stateQ, MutableState stateR, MutableState stateS, MutableState callbackT, boolean isEnabled, Context context, kotlinx.coroutines.channels.Channel callbackV, State valueStateI, State valueStateJ, State valueStateK, MutableState stateW, MutableState stateX, MutableState stateY, MutableState stateZ, MutableState callbackX, MutableState callbackY, MutableState callbackZ, MutableState callbackZZ, MutableState callbackV2, MutableState stateW2, MutableLongState callbackX2, MutableState callbackY2, MutableState callbackZ2, MutableState callbackA2, MutableState callbackB2, MutableState callbackC2, MutableLongState callbackD2, MutableState callbackE2, ExternalPlayerRegistry externalPlayerRegistry) {
        super();
        this.container = container;
        this.guideViewModel = guideViewModel;
        this.player = player;
        this.callbacks = callbacks;
        this.frameState = frameState;
        this.frameActions = frameActions;
        this.playerDestinationState = playerDestinationState;
        this.playerDestinationActions = playerDestinationActions;
        this.routeState = routeState;
        this.routeActions = routeActions;
        this.scope = scope;
        this.settings = settings;
        this.stateN = stateN;
        this.stateO = stateO;
        this.stateP = stateP;
        this.stateQ = stateQ;
        this.stateR = stateR;
        this.stateS = stateS;
        this.callbackT = callbackT;
        this.isEnabled = isEnabled;
        this.context = context;
        this.callbackV = callbackV;
        this.valueStateI = valueStateI;
        this.valueStateJ = valueStateJ;
        this.valueStateK = valueStateK;
        this.stateW = stateW;
        this.stateX = stateX;
        this.stateY = stateY;
        this.stateZ = stateZ;
        this.callbackX = callbackX;
        this.callbackY = callbackY;
        this.callbackZ = callbackZ;
        this.callbackZZ = callbackZZ;
        this.callbackV2 = callbackV2;
        this.stateW2 = stateW2;
        this.callbackX2 = callbackX2;
        this.callbackY2 = callbackY2;
        this.callbackZ2 = callbackZ2;
        this.callbackA2 = callbackA2;
        this.callbackB2 = callbackB2;
        this.callbackC2 = callbackC2;
        this.callbackD2 = callbackD2;
        this.callbackE2 = callbackE2;
        this.externalPlayerRegistry = externalPlayerRegistry;
    }

    /**
     * The two arguments are cast without checks. obj must be an Composer and obj2 an Integer, or
     * invoke throws ClassCastException. A null obj2 throws NullPointerException on unboxing.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        final Composer composer = (Composer) obj;
        int changed = ((Integer) obj2).intValue();
        // This passes the call site's composer and changed values through. All captured fields go
        // in exactly as they were at construction, so each invocation sees the same references.
        NerdyPopcornAppKt.composeNerdyPopcornAppContent(this.container, this.guideViewModel, this.player, this.callbacks, this.frameState, this.frameActions, this.playerDestinationState, this.playerDestinationActions, this.routeState, this.routeActions, this.scope, this.settings, this.stateN, this.stateO, this.stateP, this.stateQ, this.stateR, this.stateS, this.callbackT, this.isEnabled, this.context, this.callbackV, this.valueStateI, this.valueStateJ, this.valueStateK, this.stateW, this.stateX, this.stateY, this.stateZ, this.callbackX, this.callbackY, this.callbackZ, this.callbackZZ, this.callbackV2, this.stateW2, this.callbackX2, this.callbackY2, this.callbackZ2, this.callbackA2, this.callbackB2, this.callbackC2, this.callbackD2, this.callbackE2, this.externalPlayerRegistry, composer, changed);
        return Unit.INSTANCE;
    }
}
