/*
 * Builds one of two system settings popups on invoke from the captured GeneralSettings and
 * actions, and returns whatever SystemSettingsSchemaKt produces. Variant 0 gives the app language
 * popup and any other value the startup screen popup. This is the reverse of
 * GeneralSettingsSupplier, where 0 means the startup screen label.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function0;

import com.nordavex.nerdypopcorn.settings.GeneralSettings;

public final class SystemSettingsSupplier implements Function0 {
    // Selects which system settings popup this instance opens.
    public final int variant;
    public final GeneralSettings settings;
    public final SystemSettingsActions actions;

    public SystemSettingsSupplier(int variant, GeneralSettings settings, SystemSettingsActions actions) {
        this.variant = variant;
        this.settings = settings;
        this.actions = actions;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                return SystemSettingsSchemaKt.appLanguagePopup(settings, actions);
            default:
                return SystemSettingsSchemaKt.startupScreenPopup(settings, actions);
        }
    }
}
