package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import kotlinx.coroutines.CoroutineScope;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.ui.screens.GuideViewModel;

import kotlin.jvm.functions.Function1;

/**
 * Two callbacks share this type; both constructors store the same fields and differ only in
 * caseIndex and parameter order.
 */
public final class ScreenActionLambda implements Function1 {
    public final int caseIndex;
    public final GuideViewModel guideViewModel;
    public final CoroutineScope coroutineScope;
    public final MutableState stateOne;
    public final NerdyPopcornAppContainer appContainer;
    public final MutableState stateTwo;
    public final MutableState stateThree;
    public final ExoPlayer exoPlayer;
    public final AppSettings appSettings;
    public final MutableState stateFour;
    public final MutableState stateFive;
    public final MutableLongState booleanState1;
    public final MutableState stateSix;
    public final MutableState stateSeven;
    public final MutableState stateEight;
    public final MutableState stateNine;
    public final MutableState stateTen;
    /**
     * Passed unchanged to whichever handler runs; it does not choose the branch.
     */
    public final boolean fullscreenMode;
    public final MutableState stateTwelve;
    public final MutableState stateThirteen;

    /**
     * Sets caseIndex 1, so invoke calls onSecondScreenIndexAction. Its parameter order differs
     * from the other constructor, which takes coroutineScope first.
     */
    public ScreenActionLambda(GuideViewModel guideViewModel, CoroutineScope coroutineScope, MutableState stateOne, NerdyPopcornAppContainer appContainer, MutableState stateTwo, MutableState stateThree, ExoPlayer exoPlayer, AppSettings appSettings, MutableState stateFour, MutableState stateFive, MutableLongState booleanState1, MutableState stateSix, MutableState stateSeven, MutableState stateEight, MutableState stateNine, MutableState stateTen, boolean fullscreenMode, MutableState stateTwelve, MutableState stateThirteen) {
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

    @Override
    public final Object invoke(Object value) {
        // Only the two constructors set caseIndex, so the default branch is reached only with 1.
        switch (this.caseIndex) {
            case 0:
                // The argument must be an Integer; any other type fails the cast.
                NerdyPopcornAppKt.onFirstScreenIndexAction((Integer) value, this.exoPlayer, this.appContainer, this.appSettings, this.guideViewModel, this.booleanState1, this.stateOne, this.stateTwo, this.stateThree, this.stateFour, this.stateFive, this.stateSix, this.stateSeven, this.stateEight, this.stateNine, this.stateTen, this.stateTwelve, this.stateThirteen, this.coroutineScope, this.fullscreenMode);
                return Unit.INSTANCE;
            default:
                NerdyPopcornAppKt.onSecondScreenIndexAction((Integer) value, this.exoPlayer, this.appContainer, this.appSettings, this.guideViewModel, this.booleanState1, this.stateOne, this.stateTwo, this.stateThree, this.stateFour, this.stateFive, this.stateSix, this.stateSeven, this.stateEight, this.stateNine, this.stateTen, this.stateTwelve, this.stateThirteen, this.coroutineScope, this.fullscreenMode);
                return Unit.INSTANCE;
        }
    }

    /**
     * Sets caseIndex 0, so invoke calls onFirstScreenIndexAction. Because both constructors take
     * the same parameter types, callers must keep the argument order matched to the constructor
     * they use.
     */
    public ScreenActionLambda(CoroutineScope coroutineScope, MutableState stateOne, GuideViewModel guideViewModel, NerdyPopcornAppContainer appContainer, MutableState stateTwo, MutableState stateThree, ExoPlayer exoPlayer, AppSettings appSettings, MutableState stateFour, MutableState stateFive, MutableLongState booleanState1, MutableState stateSix, MutableState stateSeven, MutableState stateEight, MutableState stateNine, MutableState stateTen, boolean fullscreenMode, MutableState stateTwelve, MutableState stateThirteen) {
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
