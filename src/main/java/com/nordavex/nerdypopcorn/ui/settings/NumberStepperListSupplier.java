package com.nordavex.nerdypopcorn.ui.settings;

import androidx.compose.runtime.MutableIntState;
import kotlin.jvm.functions.Function0;

import java.util.List;

/**
 * Handles remote key and confirm or cancel input for a number stepper over a list of values.
 */
public final class NumberStepperListSupplier implements Function0 {
    // Selects which number stepper handler this instance forwards to.
    public final int variant;
    public final SettingsPopupSpec.NumberStepper stepper;
    public final List values;
    public final MutableIntState state;

    public NumberStepperListSupplier(SettingsPopupSpec.NumberStepper stepper, List values, MutableIntState state, int variant) {
        this.variant = variant;
        this.stepper = stepper;
        this.values = values;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Each case passes the same stepper, list and state. Numbers 0 to 6 select a move or
        // action; every other value cancels, so an unknown variant discards rather than commits.
        switch (variant) {
            case 0:
                return SettingsPopupKt.stepperMoveUp(stepper, values, state);
            case 1:
                return SettingsPopupKt.stepperMoveDown(stepper, values, state);
            case 2:
                return SettingsPopupKt.stepperMoveLeft(stepper, values, state);
            case 3:
                return SettingsPopupKt.stepperMoveRight(stepper, values, state);
            case 4:
                return SettingsPopupKt.stepperIncrement(stepper, values, state);
            case 5:
                return SettingsPopupKt.stepperDecrement(stepper, values, state);
            case 6:
                return SettingsPopupKt.stepperConfirm(stepper, values, state);
            default:
                return SettingsPopupKt.stepperCancel(stepper, values, state);
        }
    }
}
