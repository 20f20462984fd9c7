/*
 * Wraps one theme accent color as a one-argument function that takes the current
 * AppearanceSettings and returns whatever the chosen CustomThemeSettingsPopupKt handler returns.
 * Variant 0 applies the color as the accent color, and any other variant applies it as the focus
 * accent color.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function1;

import com.nordavex.nerdypopcorn.settings.AppearanceSettings;
import com.nordavex.nerdypopcorn.settings.ThemeAccentColor;

public final class AccentColorCallback implements Function1 {
    // Selects which accent color handler this instance forwards to.
    public final int variant;
    public final ThemeAccentColor color;

    public AccentColorCallback(ThemeAccentColor color, int variant) {
        this.variant = variant;
        this.color = color;
    }

    @Override
    public final Object invoke(Object value) {
        switch (variant) {
            case 0:
                // The incoming value is cast to AppearanceSettings in both branches, so a value of
                // any other type fails with ClassCastException before a handler runs.
                return CustomThemeSettingsPopupKt.applyAccentColor(color, (AppearanceSettings) value);
            default:
                return CustomThemeSettingsPopupKt.applyFocusAccentColor(color, (AppearanceSettings) value);
        }
    }
}
