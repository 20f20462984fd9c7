package com.nordavex.nerdypopcorn.ui.settings;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.foundation.lazy.grid.LazyGridItemScope;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function3;

import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens;

/**
 * Shared three-argument composable body; the target object's real type depends on the variant, so
 * the variant and target must be created together.
 */
public final class SettingsComposableLambda implements Function3 {
    // Selects which composable content this instance renders.
    public final int variant;
    public final Object target;

    public SettingsComposableLambda(int variant, Object target) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        // The third argument arrives boxed and is unboxed to int, so a null there throws. Any
        // variant other than 0 or 1 renders the sports preferences row.
        switch (variant) {
            case 0:
                return CustomThemeSettingsPopupKt.customThemeColorPopupContent((CustomThemeColorOption) target, (RowScope) first, (Composer) second, ((Integer) third).intValue());
            case 1:
                return SettingsSchemaRendererKt.sectionHeaderItemContent((String) target, (LazyItemScope) first, (Composer) second, ((Integer) third).intValue());
            default:
                return SportsPreferencesPanelKt.sportsPreferencesRowContent((AppearanceTokens) target, (LazyGridItemScope) first, (Composer) second, ((Integer) third).intValue());
        }
    }
}
