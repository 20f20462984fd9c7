/*
 * Passes four captured state holders plus the single invocation argument to either a guide channel
 * focus handler or a settings switch handler. Both targets get the same four states in the same
 * order, so what each state means depends on which screen built the instance.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.jvm.functions.Function1;

/**
 * Four-state callbacks from GuideScreen and SettingsScreen.
 */
public final class GuideScreenLambda2 implements Function1 {
    public final runtime.MutableObjectState stateOne;
    public final runtime.MutableObjectState stateTwo;
    public final runtime.MutableObjectState stateThree;
    public final runtime.MutableObjectState stateFour;
    public final int selector;

    public GuideScreenLambda2(runtime.MutableObjectState stateOne, runtime.MutableObjectState stateTwo, runtime.MutableObjectState stateThree, runtime.MutableObjectState stateFour, int selector) {
        this.stateOne = stateOne;
        this.stateTwo = stateTwo;
        this.stateThree = stateThree;
        this.stateFour = stateFour;
        this.selector = selector;
    }

    @Override
    public final Object invoke(Object value) {
        switch (selector) {
            case 0:
                // Under selector 0 the argument must be a FocusStatus, and any other type throws
                // ClassCastException.
                return GuideScreenKt.onGuideChannelFocusChanged(stateOne, stateTwo, stateThree, stateFour, (focus.FocusStatus)value);
            default:
                // The boolean cast unboxes a Boolean, so a null argument throws
                // NullPointerException.
                return SettingsScreenKt.onSettingsSwitchChanged(stateOne, stateTwo, stateThree, stateFour, (boolean)value);
        }
    }
}
