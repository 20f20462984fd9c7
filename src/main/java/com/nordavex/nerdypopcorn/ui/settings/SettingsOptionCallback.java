/*
 * A one-argument settings callback that uses the variant to pick a handler in one of four helper
 * classes, casting the captured target and the incoming value to the types that handler expects.
 * Variants 0 and 1 return the handler's result for a text or selection color applied to
 * AppearanceSettings. Variants 2 to 4 run an action and return Unit.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import com.nordavex.nerdypopcorn.settings.AppearanceSettings;
import com.nordavex.nerdypopcorn.settings.SelectionColor;
import com.nordavex.nerdypopcorn.settings.ThemeTextColor;

public final class SettingsOptionCallback implements Function1 {
    // Selects which settings handler this instance forwards to.
    public final int variant;
    /**
     * target holds a ThemeTextColor, a SelectionColor, a Function1, a
     * ParentalControlsSettingsActions or a Function2 for variants 0, 1, 2, 3 and the default
     * respectively, and nothing checks this at construction.
     */
    public final Object target;

    public SettingsOptionCallback(int variant, Object target) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Object invoke(Object value) {
        switch (variant) {
            case 0:
                return CustomThemeSettingsPopupKt.applyTextColor((ThemeTextColor) target, (AppearanceSettings) value);
            case 1:
                return CustomThemeSettingsPopupKt.applySelectionColor((SelectionColor) target, (AppearanceSettings) value);
            case 2:
                LogosChannelNamesSettingsSchemaKt.applyRules((Function1) target, (String) value);
                return Unit.INSTANCE;
            case 3:
                // For variants 3 and above the value must be a SettingOption, while variant 2
                // expects a String and 0 and 1 expect AppearanceSettings.
                ParentalControlsSettingsSchemaKt.autoLockTimeoutSelected((ParentalControlsSettingsActions) target, (SettingOption) value);
                return Unit.INSTANCE;
            default:
                PlaybackSettingsSchemaKt.externalPlayerSelected((Function2) target, (SettingOption) value);
                return Unit.INSTANCE;
        }
    }
}
