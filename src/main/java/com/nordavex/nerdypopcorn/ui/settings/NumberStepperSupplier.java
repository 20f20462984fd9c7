package com.nordavex.nerdypopcorn.ui.settings;

/**
 * Wraps a number stepper and its state holder as a zero-argument action.
 */
public final class NumberStepperSupplier implements jb.a_2 {
    // Selects which number stepper handler this instance forwards to.
    public final int variant;
    public final SettingsPopupSpec.NumberStepper stepper;
    public final r0.y0_2 state;

    public NumberStepperSupplier(SettingsPopupSpec.NumberStepper stepper, r0.y0_2 state, int variant) {
        this.variant = variant;
        this.stepper = stepper;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // 0 updates the stepper; any other value shows the date time popup with the same stepper
        // and state.
        switch (variant) {
            case 0:
                return SettingsPopupKt.updateNumberStepper(stepper, state);
            default:
                return SettingsPopupKt.showDateTimeSettingsPopup(stepper, state);
        }
    }
}
