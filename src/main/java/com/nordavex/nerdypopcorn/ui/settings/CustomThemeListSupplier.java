/*
 * Moves focus in the custom theme color chooser by one row. It forwards the captured index,
 * choices, coroutine scope and LazyListState to moveColorChooserFocus and returns Unit. Variants 0
 * and 2 move Down. Variant 1, and any value other than 0, 1 or 2, moves Up.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection;

import androidx.compose.foundation.lazy.LazyListState;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

import java.util.List;

public final class CustomThemeListSupplier implements Function0 {
    // Selects which color row move this instance performs.
    public final int variant;
    /**
     * The row index and the choices list are captured when the callback is built, so a callback
     * made for one row always starts its move from that same index.
     */
    public final int index;
    public final List choices;
    public final CoroutineScope scope;
    public final LazyListState listState;

    public CustomThemeListSupplier(int index, List choices, CoroutineScope scope, LazyListState listState, int variant) {
        this.variant = variant;
        this.index = index;
        this.choices = choices;
        this.scope = scope;
        this.listState = listState;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                CustomThemeSettingsPopupKt.moveColorChooserFocus(index, choices, scope, listState, VerticalFocusDirection.Down);
                return Unit.INSTANCE;
            case 1:
                CustomThemeSettingsPopupKt.moveColorChooserFocus(index, choices, scope, listState, VerticalFocusDirection.Up);
                return Unit.INSTANCE;
            case 2:
                CustomThemeSettingsPopupKt.moveColorChooserFocus(index, choices, scope, listState, VerticalFocusDirection.Down);
                return Unit.INSTANCE;
            default:
                CustomThemeSettingsPopupKt.moveColorChooserFocus(index, choices, scope, listState, VerticalFocusDirection.Up);
                return Unit.INSTANCE;
        }
    }
}
