/*
 * Captures the whole set of app objects, state holders and callbacks that the main app content
 * needs, and replays them on each two-argument invoke(). Nothing is computed here: invoke()
 * unpacks the composer and change flags from its two arguments and passes every captured field, in
 * constructor order, to NerdyPopcornAppKt.composeNerdyPopcornAppContent. Because all fields are
 * final and set once, every invoke() passes the same references; only the two invoke() arguments
 * vary between calls. Adding or reordering a parameter therefore means changing the field list,
 * the constructor and the forwarding call together.
 */
package com.nordavex.nerdypopcorn.ui;

import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.externalplayback.ExternalPlayerRegistry;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

import r0.k_2;
import r0.p2_2;
import r0.z0_2;

public final class NerdyAppContentLambda implements jb.e_2 {
    public final jb.f_2 callbacks;
    public final r0.a1_2 callbackT;
    public final wb.l_2 callbackV;
    public final r0.a1_2 callbackX;
    public final r0.a1_2 callbackY;
    public final r0.a1_2 callbackZ;
    public final r0.a1_2 callbackZZ;
    public final NerdyPopcornAppContainer container;
    public final NerdyAppFrameState frameState;
    /**
     * A primitive copied in at construction, so a later change in the creating code is not seen by
     * invoke(); the other fields hold references, so changes made through those objects are seen.
     */
    public final boolean isEnabled;
    public final p2_2 valueStateI;
    public final p2_2 valueStateJ;
    public final p2_2 valueStateK;
    public final r0.a1_2 stateN;
    public final r0.a1_2 stateO;
    public final r0.a1_2 stateP;
    public final r0.a1_2 stateQ;
    public final r0.a1_2 stateR;
    public final r0.a1_2 stateS;
    public final GuideViewModel guideViewModel;
    public final ExternalPlayerRegistry externalPlayerRegistry;
    public final ExoPlayer player;
    public final r0.a1_2 stateW;
    public final r0.a1_2 stateX;
    public final r0.a1_2 stateY;
    public final r0.a1_2 stateZ;
    public final NerdyPlayerDestinationState playerDestinationState;
    public final NerdyPlayerDestinationActions playerDestinationActions;
    public final NerdyRouteState routeState;
    public final NerdyRouteActions routeActions;
    public final ub.y_2 scope;
    public final AppSettings settings;
    public final Context context;
    public final r0.a1_2 callbackV2;
    public final r0.a1_2 stateW2;
    public final z0_2 callbackX2;
    public final r0.a1_2 callbackY2;
    public final r0.a1_2 callbackZ2;
    public final r0.a1_2 callbackA2;
    public final r0.a1_2 callbackB2;
    public final r0.a1_2 callbackC2;
    public final z0_2 callbackD2;
    public final r0.a1_2 callbackE2;
    public final NerdyAppFrameActions frameActions;

    /**
     * Parameter order here is the order forwarded in invoke(), not the field declaration order;
     * keep the two in step when editing.
     */
    public NerdyAppContentLambda(NerdyPopcornAppContainer container, GuideViewModel guideViewModel, ExoPlayer player, jb.f_2 callbacks, NerdyAppFrameState frameState, NerdyAppFrameActions frameActions, NerdyPlayerDestinationState playerDestinationState, NerdyPlayerDestinationActions playerDestinationActions, NerdyRouteState routeState, NerdyRouteActions routeActions, ub.y_2 scope, AppSettings settings, r0.a1_2 stateN, r0.a1_2 stateO, r0.a1_2 stateP, r0.a1_2 stateQ, r0.a1_2 stateR, r0.a1_2 stateS, r0.a1_2 callbackT, boolean isEnabled, Context context, wb.l_2 callbackV, p2_2 valueStateI, p2_2 valueStateJ, p2_2 valueStateK, r0.a1_2 stateW, r0.a1_2 stateX, r0.a1_2 stateY, r0.a1_2 stateZ, r0.a1_2 callbackX, r0.a1_2 callbackY, r0.a1_2 callbackZ, r0.a1_2 callbackZZ, r0.a1_2 callbackV2, r0.a1_2 stateW2, z0_2 callbackX2, r0.a1_2 callbackY2, r0.a1_2 callbackZ2, r0.a1_2 callbackA2, r0.a1_2 callbackB2, r0.a1_2 callbackC2, z0_2 callbackD2, r0.a1_2 callbackE2, ExternalPlayerRegistry externalPlayerRegistry) {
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

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a k_2; anything else throws ClassCastException before the
        // content call runs.
        final k_2 composer = (k_2) obj;
        // Unboxed to int, so a null second argument throws NullPointerException and a non-Integer
        // throws ClassCastException.
        int changed = ((Integer) obj2).intValue();
        // Passes all forty-four captured values in constructor order, then the composer and flags;
        // the result of that call is returned unchanged.
        return NerdyPopcornAppKt.composeNerdyPopcornAppContent(this.container, this.guideViewModel, this.player, this.callbacks, this.frameState, this.frameActions, this.playerDestinationState, this.playerDestinationActions, this.routeState, this.routeActions, this.scope, this.settings, this.stateN, this.stateO, this.stateP, this.stateQ, this.stateR, this.stateS, this.callbackT, this.isEnabled, this.context, this.callbackV, this.valueStateI, this.valueStateJ, this.valueStateK, this.stateW, this.stateX, this.stateY, this.stateZ, this.callbackX, this.callbackY, this.callbackZ, this.callbackZZ, this.callbackV2, this.stateW2, this.callbackX2, this.callbackY2, this.callbackZ2, this.callbackA2, this.callbackB2, this.callbackC2, this.callbackD2, this.callbackE2, this.externalPlayerRegistry, composer, changed);
    }
}
