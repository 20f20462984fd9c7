/*
 * Wraps one theme surface color as a one-argument function over AppearanceSettings and returns the
 * result of the CustomThemeSettingsPopupKt handler it selects. Variant 0 applies the color as the
 * background, and every other variant applies it to panels.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function1;

import com.nordavex.nerdypopcorn.settings.AppearanceSettings;
import com.nordavex.nerdypopcorn.settings.ThemeSurfaceColor;

public final class AppearanceSurfaceColorCallback implements Function1 {
    // Selects which surface color handler this instance forwards to.
    public final int variant;
    public final ThemeSurfaceColor color;

    public AppearanceSurfaceColorCallback(ThemeSurfaceColor color, int variant) {
        this.variant = variant;
        this.color = color;
    }

    @Override
    public final Object invoke(Object value) {
        // Any variant other than 0, for example 1 or -1, reaches the panels branch.
        switch (variant) {
            case 0:
                return CustomThemeSettingsPopupKt.applyBackgroundColor(color, (AppearanceSettings) value);
            default:
                return CustomThemeSettingsPopupKt.applyPanelsColor(color, (AppearanceSettings) value);
        }
    }
}
