package com.nordavex.nerdypopcorn.ui.settings;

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
            case 0 -> CustomThemeSettingsPopupKt.pickBackgroundColor(this.onColorChange);
            case 1 -> CustomThemeSettingsPopupKt.pickSurfaceColor(this.onColorChange);
            case 2 -> CustomThemeSettingsPopupKt.pickAccentColor(this.onColorChange);
            case 3 -> CustomThemeSettingsPopupKt.pickTextColor(this.onColorChange);
            case 4 -> CustomThemeSettingsPopupKt.resetThemeColors(this.onColorChange);
            // Any kind other than 0 to 4 reaches the remote customization no-action call.
            default -> RemoteCustomizationSettingsPopupKt.notifyNoAction(this.onColorChange);
        };
    }
}
