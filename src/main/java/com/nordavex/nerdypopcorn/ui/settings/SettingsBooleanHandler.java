package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import m1.c0_2;

/**
 * Function1 that routes on kind. Kind 0 expects a Boolean and unboxes it, which fails on null. Any
 * other kind expects a c0_2 state.
 */
public final class SettingsBooleanHandler implements Function1 {
    // Selects which of the bundled callbacks this instance runs.
    public final int kind;
    public final Function0 block;

    public SettingsBooleanHandler(Function0 function0Callback, int kind) {
        this.kind = kind;
        this.block = function0Callback;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0: {
                Function0 function0Callback = this.block;
                boolean booleanValue = ((Boolean) value).booleanValue();
                return SettingsSchemaRendererKt.invokeIfFocused$lambda$5(function0Callback, booleanValue);
            }
            default: {
                Function0 function0Callback2 = this.block;
                c0_2 state = (c0_2) value;
                return SportsPreferencesPanelKt.invokeOnChecked$lambda$0(function0Callback2, state);
            }
        }
    }
}
