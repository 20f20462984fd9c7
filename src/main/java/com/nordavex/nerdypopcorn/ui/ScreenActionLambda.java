/*
 * Passes an Integer to one of two NerdyPopcornAppKt screen-index handlers, along with nineteen
 * captured values. The two constructors take the same nineteen values and differ only in the order
 * of their first three parameters, and that order alone sets the case number. Both handlers get
 * identical arguments, so which constructor built the instance decides its behaviour.
 */
package com.nordavex.nerdypopcorn.ui;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

import kotlin.jvm.functions.Function1;
import r0.z0_2;

public final class ScreenActionLambda implements Function1 {
    public final int caseIndex;
    public final GuideViewModel guideViewModel;
    public final ub.y_2 coroutineScope;
    public final r0.a1_2 stateOne;
    public final NerdyPopcornAppContainer appContainer;
    public final r0.a1_2 stateTwo;
    public final r0.a1_2 stateThree;
    public final ExoPlayer exoPlayer;
    public final AppSettings appSettings;
    public final r0.a1_2 stateFour;
    public final r0.a1_2 stateFive;
    public final z0_2 booleanState1;
    public final r0.a1_2 stateSix;
    public final r0.a1_2 stateSeven;
    public final r0.a1_2 stateEight;
    public final r0.a1_2 stateNine;
    public final r0.a1_2 stateTen;
    /**
     * A primitive copied at construction, so a later change on the caller's side does not reach
     * this instance. Passing a different value needs a new instance.
     */
    public final boolean fullscreenMode;
    public final r0.a1_2 stateTwelve;
    public final r0.a1_2 stateThirteen;

    /**
     * Leading with GuideViewModel, then the ub.y_2 scope, then stateOne, gives case 1, so invoke
     * calls onSecondScreenIndexAction.
     */
    public ScreenActionLambda(GuideViewModel guideViewModel, ub.y_2 coroutineScope, r0.a1_2 stateOne, NerdyPopcornAppContainer appContainer, r0.a1_2 stateTwo, r0.a1_2 stateThree, ExoPlayer exoPlayer, AppSettings appSettings, r0.a1_2 stateFour, r0.a1_2 stateFive, z0_2 booleanState1, r0.a1_2 stateSix, r0.a1_2 stateSeven, r0.a1_2 stateEight, r0.a1_2 stateNine, r0.a1_2 stateTen, boolean fullscreenMode, r0.a1_2 stateTwelve, r0.a1_2 stateThirteen) {
        this.caseIndex = 1;
        this.guideViewModel = guideViewModel;
        this.coroutineScope = coroutineScope;
        this.stateOne = stateOne;
        this.appContainer = appContainer;
        this.stateTwo = stateTwo;
        this.stateThree = stateThree;
        this.exoPlayer = exoPlayer;
        this.appSettings = appSettings;
        this.stateFour = stateFour;
        this.stateFive = stateFive;
        this.booleanState1 = booleanState1;
        this.stateSix = stateSix;
        this.stateSeven = stateSeven;
        this.stateEight = stateEight;
        this.stateNine = stateNine;
        this.stateTen = stateTen;
        this.stateTwelve = stateTwelve;
        this.fullscreenMode = fullscreenMode;
        this.stateThirteen = stateThirteen;
    }

    /**
     * The argument is cast to Integer before either handler runs: a non-Integer throws
     * ClassCastException and a null is passed on as null. Handlers get the captured values in a
     * different order from the fields: exoPlayer, appContainer and appSettings come before
     * guideViewModel, and coroutineScope and fullscreenMode come last.
     */
    @Override
    public final Object invoke(Object value) {
        switch (this.caseIndex) {
            case 0:
                return NerdyPopcornAppKt.onFirstScreenIndexAction((Integer) value, this.exoPlayer, this.appContainer, this.appSettings, this.guideViewModel, this.booleanState1, this.stateOne, this.stateTwo, this.stateThree, this.stateFour, this.stateFive, this.stateSix, this.stateSeven, this.stateEight, this.stateNine, this.stateTen, this.stateTwelve, this.stateThirteen, this.coroutineScope, this.fullscreenMode);
            // Only case 1 reaches this branch, because the constructors set caseIndex only to 0 or
            // 1.
            default:
                return NerdyPopcornAppKt.onSecondScreenIndexAction((Integer) value, this.exoPlayer, this.appContainer, this.appSettings, this.guideViewModel, this.booleanState1, this.stateOne, this.stateTwo, this.stateThree, this.stateFour, this.stateFive, this.stateSix, this.stateSeven, this.stateEight, this.stateNine, this.stateTen, this.stateTwelve, this.stateThirteen, this.coroutineScope, this.fullscreenMode);
        }
    }

    /**
     * Leading with the ub.y_2 scope, then stateOne, then GuideViewModel, gives case 0, so invoke
     * calls onFirstScreenIndexAction. Both signatures hold the same types, so reordering those
     * three arguments at a call site picks the other handler instead of failing to compile.
     */
    public ScreenActionLambda(ub.y_2 coroutineScope, r0.a1_2 stateOne, GuideViewModel guideViewModel, NerdyPopcornAppContainer appContainer, r0.a1_2 stateTwo, r0.a1_2 stateThree, ExoPlayer exoPlayer, AppSettings appSettings, r0.a1_2 stateFour, r0.a1_2 stateFive, z0_2 booleanState1, r0.a1_2 stateSix, r0.a1_2 stateSeven, r0.a1_2 stateEight, r0.a1_2 stateNine, r0.a1_2 stateTen, boolean fullscreenMode, r0.a1_2 stateTwelve, r0.a1_2 stateThirteen) {
        this.caseIndex = 0;
        this.coroutineScope = coroutineScope;
        this.stateOne = stateOne;
        this.guideViewModel = guideViewModel;
        this.appContainer = appContainer;
        this.stateTwo = stateTwo;
        this.stateThree = stateThree;
        this.exoPlayer = exoPlayer;
        this.appSettings = appSettings;
        this.stateFour = stateFour;
        this.stateFive = stateFive;
        this.booleanState1 = booleanState1;
        this.stateSix = stateSix;
        this.stateSeven = stateSeven;
        this.stateEight = stateEight;
        this.stateNine = stateNine;
        this.stateTen = stateTen;
        this.stateTwelve = stateTwelve;
        this.fullscreenMode = fullscreenMode;
        this.stateThirteen = stateThirteen;
    }
}
