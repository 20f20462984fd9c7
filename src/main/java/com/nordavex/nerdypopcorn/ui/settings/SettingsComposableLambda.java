/*
 * Renders one piece of settings UI as a three-argument lambda. It uses only the second argument,
 * cast to Composer, ignores the first and third, and passes 0 as each composable's last argument.
 * Variant 0 draws a theme color swatch from a CustomThemeColorOption's ARGB value, 1 draws a
 * section header from a String, and any other value draws the no-matching-leagues content using
 * AppearanceTokens.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;
import com.nordavex.nerdypopcorn.ui.screens.SettingsScreenKt;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.foundation.lazy.grid.LazyGridItemScope;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function3;

import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens;

public final class SettingsComposableLambda implements Function3 {
    // Selects which composable content this instance renders.
    public final int variant;
    /**
     * The type of target depends on the variant: CustomThemeColorOption for 0, String for 1,
     * AppearanceTokens otherwise. A mismatch is caught only when invoke runs, as
     * ClassCastException.
     */
    public final Object target;

    public SettingsComposableLambda(int variant, Object target) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        switch (variant) {
            case 0:
                CustomThemeSettingsPopupKt.ThemeColorSwatch(((CustomThemeColorOption) target).getSwatchArgb(), (Composer) second, 0);
                return Unit.INSTANCE;
            case 1:
                SettingsScreenKt.SettingsSectionHeader((String) target, (Composer) second, 0);
                return Unit.INSTANCE;
            default:
                SportsPreferencesPanelKt.NoMatchingLeagues((AppearanceTokens) target, (Composer) second, 0);
                return Unit.INSTANCE;
        }
    }
}
