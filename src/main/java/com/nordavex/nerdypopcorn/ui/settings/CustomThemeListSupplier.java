package com.nordavex.nerdypopcorn.ui.settings;

import androidx.compose.foundation.lazy.LazyListState;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

import java.util.List;

/**
 * Moves a color choice or back row by one position, using the scope and list state to scroll.
 */
public final class CustomThemeListSupplier implements Function0 {
    // Selects which color row move this instance performs.
    public final int variant;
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
        // Even variants move down and odd ones up; anything beyond 2 moves the back row up.
        switch (variant) {
            case 0:
                return CustomThemeSettingsPopupKt.moveColorChoiceDown(index, choices, scope, listState);
            case 1:
                return CustomThemeSettingsPopupKt.moveColorChoiceUp(index, choices, scope, listState);
            case 2:
                return CustomThemeSettingsPopupKt.moveColorBackRowDown(index, choices, scope, listState);
            default:
                return CustomThemeSettingsPopupKt.moveColorBackRowUp(index, choices, scope, listState);
        }
    }
}
