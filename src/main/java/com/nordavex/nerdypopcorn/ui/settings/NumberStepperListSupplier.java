/*
 * Moves focus up or down for a number stepper, forwarding the stepper spec, its values list, its
 * MutableIntState, an integer position and a direction to moveNumberStepperFocus, then returns
 * Unit. For variants 0 to 7 the variant encodes both inputs: the position is variant / 2, even
 * variants move Up and odd variants move Down. For example, variant 5 gives position 2 and
 * direction Down. Any value outside 0 to 6 falls to the default, which behaves like 7: position 3,
 * Down.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection;

import androidx.compose.runtime.MutableIntState;
import kotlin.jvm.functions.Function0;

import java.util.List;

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
        // The cases come in pairs that share a position, so there are eight distinct moves:
        // positions 0 to 3, each Up or Down.
        switch (variant) {
            case 0:
                SettingsPopupKt.moveNumberStepperFocus(stepper, values, state, 0, VerticalFocusDirection.Up);
                return Unit.INSTANCE;
            case 1:
                SettingsPopupKt.moveNumberStepperFocus(stepper, values, state, 0, VerticalFocusDirection.Down);
                return Unit.INSTANCE;
            case 2:
                SettingsPopupKt.moveNumberStepperFocus(stepper, values, state, 1, VerticalFocusDirection.Up);
                return Unit.INSTANCE;
            case 3:
                SettingsPopupKt.moveNumberStepperFocus(stepper, values, state, 1, VerticalFocusDirection.Down);
                return Unit.INSTANCE;
            case 4:
                SettingsPopupKt.moveNumberStepperFocus(stepper, values, state, 2, VerticalFocusDirection.Up);
                return Unit.INSTANCE;
            case 5:
                SettingsPopupKt.moveNumberStepperFocus(stepper, values, state, 2, VerticalFocusDirection.Down);
                return Unit.INSTANCE;
            case 6:
                SettingsPopupKt.moveNumberStepperFocus(stepper, values, state, 3, VerticalFocusDirection.Up);
                return Unit.INSTANCE;
            default:
                SettingsPopupKt.moveNumberStepperFocus(stepper, values, state, 3, VerticalFocusDirection.Down);
                return Unit.INSTANCE;
        }
    }
}
