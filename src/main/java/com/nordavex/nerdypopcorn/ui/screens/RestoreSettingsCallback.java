/*
 * Binds one AppSettings into a Function1 that takes a second AppSettings and passes both to a
 * backup-restore step. keepSettingsOnly handles variant 0 and keepSettings handles any other
 * value.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.settings.AppSettings;

import kotlin.jvm.functions.Function1;

public final class RestoreSettingsCallback implements Function1 {

    // Selects which restore step invoke() forwards to.
    public final int variant;

    /**
     * Passed as the first argument of the restore step; the invoke argument goes second.
     */
    public final AppSettings appSettings;

    public RestoreSettingsCallback(int variant, AppSettings appSettings) {
        this.variant = variant;
        this.appSettings = appSettings;
    }

    @Override
    public final Object invoke(Object p1) {
        int variant = this.variant;
        AppSettings appSettings = this.appSettings;
        switch (variant) {
            case 0:
                return SettingsViewModel$restorePendingBackup$1.keepSettingsOnly(appSettings, (AppSettings) p1);
            default:
                return SettingsViewModel$restorePendingBackup$1.keepSettings(appSettings, (AppSettings) p1);
        }
    }
}
