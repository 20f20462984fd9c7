/*
 * Turns a boolean toggle change into a call on SystemSettingsSchemaKt, passing along the settings
 * actions and the AdvancedSettings captured at construction. Variant 0 goes to the debug log
 * handler, 1 to the verbose error handler, and any other value to the developer mode handler.
 * Every branch returns Unit, so the caller gets no result back.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import com.nordavex.nerdypopcorn.settings.AdvancedSettings;

public final class AdvancedSettingsToggleCallback implements Function1 {
    // Selects which advanced settings toggle this instance forwards to.
    public final int variant;
    public final SystemSettingsActions actions;
    public final AdvancedSettings settings;

    public AdvancedSettingsToggleCallback(SystemSettingsActions actions, AdvancedSettings settings, int variant) {
        this.variant = variant;
        this.actions = actions;
        this.settings = settings;
    }

    @Override
    public final Object invoke(Object value) {
        // The argument must be a non-null Boolean: unboxing null throws NullPointerException and
        // any other type throws ClassCastException, in both cases before any handler runs.
        boolean booleanValue = (Boolean) value;
        switch (variant) {
            case 0:
                SystemSettingsSchemaKt.debugLogsChanged(actions, settings, booleanValue);
                return Unit.INSTANCE;
            case 1:
                SystemSettingsSchemaKt.verboseErrorsChanged(actions, settings, booleanValue);
                return Unit.INSTANCE;
            default:
                SystemSettingsSchemaKt.developerModeChanged(actions, settings, booleanValue);
                return Unit.INSTANCE;
        }
    }
}
