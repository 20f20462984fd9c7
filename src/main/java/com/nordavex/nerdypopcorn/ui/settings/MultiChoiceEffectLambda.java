/*
 * Runs one of two single-argument handlers, chosen by the constructor used. The kind-0 constructor
 * captures a multi-choice popup spec and its state; invoked with a LazyListScope, it emits the
 * choice list items into that scope. The kind-1 constructor captures a text field state, a focus
 * requester, two flags, a handler and an offset mapper; invoked with a drag event, it works on
 * focus and on the field's value. The four Object fields are shared, so their names fit only some
 * kinds, and invoke casts them back by kind.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.runtime.snapshots.SnapshotStateMap;
import androidx.compose.ui.focus.FocusRequester;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.support.c2_2;

import i2.j2;

import java.util.List;

import o0.x0_2;

public final class MultiChoiceEffectLambda implements Function1 {
    public final int kind;
    /**
     * Kind 0: the MultiChoice spec; kind 1: the text field state.
     */
    public final Object settingsState;
    /**
     * Kind 0: the option list; kind 1: the FocusRequester.
     */
    public final Object value;
    public final boolean enabled;
    /**
     * Kind 0: the SnapshotStateMap of choice state; kind 1: the x0_2 handler.
     */
    public final Object textLayout;
    public final boolean focused;
    /**
     * Kind 0: the dismiss callback; kind 1: the offset mapper.
     */
    public final Object clipboard;

    public MultiChoiceEffectLambda(SettingsPopupSpec.MultiChoice multiChoice, List list, boolean enabled, SnapshotStateMap choiceState, boolean focused, Function0 onDismiss) {
        this.kind = 0;
        this.settingsState = multiChoice;
        this.value = list;
        this.enabled = enabled;
        this.textLayout = choiceState;
        this.focused = focused;
        this.clipboard = onDismiss;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0: {
                SettingsPopupSpec.MultiChoice multiChoice = (SettingsPopupSpec.MultiChoice) this.settingsState;
                List list = (List) this.value;
                SnapshotStateMap choiceState = (SnapshotStateMap) this.textLayout;
                Function0 onDismiss = (Function0) this.clipboard;
                SettingsPopupKt.multiChoiceListItems((LazyListScope) arg, multiChoice, list, this.enabled, choiceState, this.focused, onDismiss);
                return Unit.INSTANCE;
            }
            default: {
                d0.z0_2 textFieldState = (d0.z0_2) this.settingsState;
                FocusRequester focusRequester = (FocusRequester) this.value;
                x0_2 focusHandler = (x0_2) this.textLayout;
                x2.q_2 offsetMapper = (x2.q_2) this.clipboard;
                n1.b_2 dragEvent = (n1.b_2) arg;
                // First pass: when b() is false, the focus requester is handed to
                // FocusRequester.a. When b() is true and enabled is false, b() is called on the
                // cursor c, and this is skipped when c is null.
                if (!textFieldState.b()) {
                    FocusRequester.a(focusRequester);
                } else if (!this.enabled) {
                    j2 cursor = textFieldState.c;
                    if (cursor != null) {
                        ((i2.o1_2) cursor).b();
                    }
                }
                // The value update runs only when b() is true and focused is set; otherwise the
                // event ends after the first pass.
                if (!textFieldState.b() || !this.focused) {
                } else {
                    // Outside the Selection state, the drag position is mapped to a text offset;
                    // in Selection, the whole event goes to the handler instead.
                    if (textFieldState.a() != d0.n0_2.Selection) {
                        c2_2 layoutResult = textFieldState.d();
                        // Without a layout result there is nothing to map the position against, so
                        // the update is skipped.
                        if (layoutResult != null) {
                            long position = dragEvent.a;
                            m0.k_2 valueHolder = textFieldState.d;
                            d0.x_2 valueCallback = textFieldState.v;
                            int offset = offsetMapper.b(layoutResult.b(position, true));
                            // The new value copies the holder's current value with offset passed
                            // as both range arguments, so offset 4 gives (4, 4).
                            x2.x_2 value = x2.x_2.a((x2.x_2) valueHolder.m, null, s2.d0_2.b(offset, offset), 5);
                            valueCallback.invoke(value);
                            // The k state is set to Cursor only when a.a.n is non-empty; for an
                            // empty one, k keeps its current value.
                            if (textFieldState.a.a.n.length() > 0) {
                                textFieldState.k.setValue(d0.n0_2.Cursor);
                            }
                        }
                    } else {
                        focusHandler.g(dragEvent);
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Kind-1 constructor: enabled and focused fill the same flag fields that kind 0 uses, and the
     * focus handler goes into textLayout.
     */
    public MultiChoiceEffectLambda(d0.z0_2 textFieldState, FocusRequester focusRequester, boolean enabled, boolean focused, x0_2 focusHandler, x2.q_2 offsetMapper) {
        this.kind = 1;
        this.settingsState = textFieldState;
        this.value = focusRequester;
        this.enabled = enabled;
        this.focused = focused;
        this.textLayout = focusHandler;
        this.clipboard = offsetMapper;
    }
}
