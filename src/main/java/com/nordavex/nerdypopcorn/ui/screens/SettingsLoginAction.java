/*
 * Captures a login view model, its source, keyboard and focus handles and several state holders in
 * a no-argument Action that forwards them to one of two SettingsScreenKt entry points. The key
 * passed to the constructor decides the target: 0 calls settingsLoginEntry and every other value
 * calls settingsLoginAltEntry. Both calls receive the same ten values in the constructor's
 * parameter order, minus the key, so the two variants differ only in which function runs.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel;
import com.nordavex.nerdypopcorn.xtream.XtreamSource;

import i2.KeyboardController;
import jb.Action;
import m1.FocusManager;
import r0.FlowHolder;
import r0.IntStateRef;
import r0.MutableObjectState;

public final class SettingsLoginAction implements Action{
    // Selects which entry point invoke() calls
    public final int $key;
    public final XtreamLoginViewModel viewModel;
    public final XtreamSource source;
    public final MutableObjectState firstState;
    public final KeyboardController keyboardController;
    public final FocusManager focusManager;
    public final MutableObjectState secondState;
    public final MutableObjectState thirdState;
    public final FlowHolder flowHolder;
    public final MutableObjectState fourthState;
    public final IntStateRef intState;

    /**
     * No check is made on key, so a caller that wants the primary entry point must pass exactly 0;
     * 1, 2 or -1 all select the alternate one.
     */
    public SettingsLoginAction(XtreamLoginViewModel viewModel,
        XtreamSource source, MutableObjectState firstState, KeyboardController keyboardController,
        FocusManager focusManager, MutableObjectState secondState, MutableObjectState thirdState,
        MutableObjectState flowHolder, MutableObjectState fourthState, IntStateRef intState, int key) {
        this.$key = key;
        this.viewModel = viewModel;
        this.source = source;
        this.firstState = firstState;
        this.keyboardController = keyboardController;
        this.focusManager = focusManager;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.flowHolder = flowHolder;
        this.fourthState = fourthState;
        this.intState = intState;
    }

    @Override
    public final Object invoke() {
        switch (this.$key) {
            case 0:
                return SettingsScreenKt.settingsLoginEntry(this.viewModel, this.source, this.firstState,
                    this.keyboardController, this.focusManager, this.secondState, this.thirdState, this.flowHolder,
                    this.fourthState, this.intState);
            default:
                return SettingsScreenKt.settingsLoginAltEntry(this.viewModel, this.source, this.firstState,
                    this.keyboardController, this.focusManager, this.secondState, this.thirdState, this.flowHolder,
                    this.fourthState, this.intState);
        }
    }
}
