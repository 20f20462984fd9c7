package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import androidx.compose.ui.focus.FocusState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;


/**
 * Function1 that routes on kind. Kind 0 expects a Boolean and unboxes it, which fails on null. Any
 * other kind expects a FocusState state.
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
                if (booleanValue) {
                    function0Callback.invoke();
                }
                return Unit.INSTANCE;
            }
            default: {
                Function0 function0Callback2 = this.block;
                FocusState state = (FocusState) value;
                if (state.getHasFocus()) {
                    function0Callback2.invoke();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
