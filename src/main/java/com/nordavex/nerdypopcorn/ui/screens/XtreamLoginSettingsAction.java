/*
 * Holds the login and settings view models, an Xtream source and a category scope. When invoked,
 * it passes all four to xtreamLoginDialog or xtreamSettingsDialog in SettingsSupportDialogsKt and
 * returns that dialog function's result.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel;
import com.nordavex.nerdypopcorn.xtream.XtreamSource;

import functions.Action;

// Opens one of the Xtream source dialogs, chosen by index.
public final class XtreamLoginSettingsAction implements Action {
    /**
     * Only 0 selects the login dialog; every other value, including negatives, selects the
     * settings dialog.
     */
    public final int index;
    public final XtreamLoginViewModel loginModel;
    public final SettingsViewModel settingsModel;
    public final XtreamSource source;
    public final ManagedCategoryScope scope;

    public XtreamLoginSettingsAction(XtreamLoginViewModel xtreamLoginViewModel, SettingsViewModel settingsViewModel, XtreamSource xtreamSource, ManagedCategoryScope managedCategoryScope, int i) {
        this.index = i;
        this.loginModel = xtreamLoginViewModel;
        this.settingsModel = settingsViewModel;
        this.source = xtreamSource;
        this.scope = managedCategoryScope;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                XtreamSource source = this.source;
                ManagedCategoryScope scope = this.scope;
                // Both branches pass the four captured values in the same order, so the index
                // changes only which dialog function receives them.
                return SettingsSupportDialogsKt.xtreamLoginDialog(this.loginModel, this.settingsModel, source, scope);
            default:
                XtreamSource source2 = this.source;
                ManagedCategoryScope scope2 = this.scope;
                return SettingsSupportDialogsKt.xtreamSettingsDialog(this.loginModel, this.settingsModel, source2, scope2);
        }
    }
}
