/*
 * Binds one AppSettings and, given another, returns XtreamLoginViewModel.applySetupBackupSettings
 * for selector 0 or applyMultiSourceBackupSettings otherwise. The bound settings are passed as the
 * first argument and the incoming settings as the second.
 */
package com.nordavex.nerdypopcorn.xtream;

import com.nordavex.nerdypopcorn.settings.AppSettings;

import kotlin.jvm.functions.Function1;

public final class XtreamLoginSettingsFunction implements Function1 {
    public final int selector;
    public final AppSettings settings;

    public XtreamLoginSettingsFunction(int selector, AppSettings settings) {
        this.selector = selector;
        this.settings = settings;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (selector) {
            case 0:
                return XtreamLoginViewModel.applySetupBackupSettings(settings, (AppSettings) obj);
            default:
                return XtreamLoginViewModel.applyMultiSourceBackupSettings(settings, (AppSettings) obj);
        }
    }
}
