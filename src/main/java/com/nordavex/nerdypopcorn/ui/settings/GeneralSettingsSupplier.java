/*
 * Produces a label from the GeneralSettings captured at construction, computed anew by
 * SystemSettingsSchemaKt on each invoke. Variant 0 yields the startup screen label, and every
 * other variant yields the app language label.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function0;

import com.nordavex.nerdypopcorn.settings.GeneralSettings;

public final class GeneralSettingsSupplier implements Function0 {
    // Selects which general settings label this instance produces.
    public final int variant;
    public final GeneralSettings settings;

    public GeneralSettingsSupplier(GeneralSettings settings, int variant) {
        this.variant = variant;
        this.settings = settings;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                return SystemSettingsSchemaKt.startupScreenLabel(settings);
            default:
                return SystemSettingsSchemaKt.appLanguageLabel(settings);
        }
    }
}
