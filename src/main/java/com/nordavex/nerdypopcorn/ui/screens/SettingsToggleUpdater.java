/*
 * Applies one boolean to a settings value. The stored enabled flag and the single invoke argument
 * go to one of fifteen helpers, and whatever that helper returns is the result. Variant 0 uses the
 * guide view model's details panel helper, 1 to 9 use helpers in SettingsScreenKt, and 10 onward
 * use SettingsViewModel. Most branches cast the argument to AppSettings, but variant 2 expects an
 * m1.r_2 and variant 12 expects a MenuLayout.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class SettingsToggleUpdater implements jb.c_2 {

    // Picks which of the merged callbacks invoke() runs.
    public final int variant;
    /**
     * Final and set once, so each instance always applies the same value; applying the opposite
     * value needs another instance.
     */
    public final boolean enabled;

    public SettingsToggleUpdater(int variant, boolean enabled) {
        this.variant = variant;
        this.enabled = enabled;
    }

    @Override()
    public final java.lang.Object invoke(java.lang.Object value) {
        // The argument type depends on the branch. Passing an AppSettings to variant 2 or 12, or
        // any other type to the remaining branches, throws ClassCastException at the cast; a null
        // argument passes every cast.
        switch (variant) {
            case 0: {
                return com.nordavex.nerdypopcorn.ui.screens.GuideViewModel$toggleDetailsPanel$2.withDetailsPanelToggled(enabled, (com.nordavex.nerdypopcorn.settings.AppSettings) value);
            }
            case 1: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsScreenKt.withToggledOption(enabled, (com.nordavex.nerdypopcorn.settings.AppSettings) value);
            }
            case 2: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsScreenKt.withToggledState(enabled, (m1.r_2) value);
            }
            case 3: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsScreenKt.withToggledPreference(enabled, (com.nordavex.nerdypopcorn.settings.AppSettings) value);
            }
            case 4: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsScreenKt.withToggledFlag(enabled, (com.nordavex.nerdypopcorn.settings.AppSettings) value);
            }
            case 5: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsScreenKt.withToggledFeature(enabled, (com.nordavex.nerdypopcorn.settings.AppSettings) value);
            }
            case 6: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsScreenKt.withToggledSwitch(enabled, (com.nordavex.nerdypopcorn.settings.AppSettings) value);
            }
            case 7: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsScreenKt.withToggledSetting(enabled, (com.nordavex.nerdypopcorn.settings.AppSettings) value);
            }
            case 8: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsScreenKt.withToggledMode(enabled, (com.nordavex.nerdypopcorn.settings.AppSettings) value);
            }
            case 9: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsScreenKt.withToggledChoice(enabled, (com.nordavex.nerdypopcorn.settings.AppSettings) value);
            }
            case 10: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsViewModel.updatedWithOption(enabled, (com.nordavex.nerdypopcorn.settings.AppSettings) value);
            }
            case 11: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsViewModel.updatedWithPreference(enabled, (com.nordavex.nerdypopcorn.settings.AppSettings) value);
            }
            case 12: {
                // The only branch that takes a MenuLayout instead of a whole AppSettings.
                return com.nordavex.nerdypopcorn.ui.screens.SettingsViewModel.updatedMenuLayout(enabled, (com.nordavex.nerdypopcorn.settings.MenuLayout) value);
            }
            case 13: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsViewModel.updatedWithFlag(enabled, (com.nordavex.nerdypopcorn.settings.AppSettings) value);
            }
            // Reached by 14 and any unlisted variant, all of which call updatedWithFeature and
            // need an AppSettings argument.
            default: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsViewModel.updatedWithFeature(enabled, (com.nordavex.nerdypopcorn.settings.AppSettings) value);
            }
        }
    }
}
