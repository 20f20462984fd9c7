/*
 * Steps a number stepper once on invoke by forwarding the stepper spec and its MutableIntState to
 * SettingsPopupKt. Both branches return Unit, so the caller gets no value back.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import androidx.compose.runtime.MutableIntState;
import kotlin.jvm.functions.Function0;

public final class NumberStepperSupplier implements Function0 {
    // Selects which number stepper handler this instance forwards to.
    public final int variant;
    public final SettingsPopupSpec.NumberStepper stepper;
    public final MutableIntState state;

    public NumberStepperSupplier(SettingsPopupSpec.NumberStepper stepper, MutableIntState state, int variant) {
        this.variant = variant;
        this.stepper = stepper;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Variant 0 decreases, and any other value, such as 1 or -1, increases.
        switch (variant) {
            case 0:
                SettingsPopupKt.decreaseNumberStepper(stepper, state);
                return Unit.INSTANCE;
            default:
                SettingsPopupKt.increaseNumberStepper(stepper, state);
                return Unit.INSTANCE;
        }
    }
}
