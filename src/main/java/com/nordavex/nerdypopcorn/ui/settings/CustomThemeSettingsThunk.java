package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Zero-argument callback that starts a color pick or reset using the captured color-change
 * callback.
 */
public final class CustomThemeSettingsThunk implements Function0 {
    public final Function1 onColorChange;
    // Selects which call invoke() makes.
    public final int kind;

    public CustomThemeSettingsThunk(Function1 onColorChange, int i) {
        this.kind = i;
        this.onColorChange = onColorChange;
    }

    @Override
    public final Object invoke() {
        return switch (this.kind) {
            case 0 -> pick(CustomThemeEditorScreen.Background);
            case 1 -> pick(CustomThemeEditorScreen.Panels);
            case 2 -> pick(CustomThemeEditorScreen.Accent);
            case 3 -> pick(CustomThemeEditorScreen.Text);
            case 4 -> pick(CustomThemeEditorScreen.Focus);
            // Any kind other than 0 to 4 passes no value, the remote customizer's Ignore choice.
            default -> pick(null);
        };
    }

    // Passes the value to the captured callback.
    private Object pick(Object value) {
        this.onColorChange.invoke(value);
        return Unit.INSTANCE;
    }
}
