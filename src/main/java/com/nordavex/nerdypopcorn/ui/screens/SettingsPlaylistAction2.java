/*
 * Runs one of three no-argument managed-category actions from SettingsPlaylistDialogsKt, each
 * given the stored view model and category scope, and returns that action's result as it is.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import jb.a_2;

public final class SettingsPlaylistAction2 implements a_2 {
    public final SettingsViewModel settingsViewModel;
    public final ManagedCategoryScope scope;
    // Selects which managed-category action this instance runs.
    public final int mode;

    public SettingsPlaylistAction2(SettingsViewModel settingsViewModel, ManagedCategoryScope managedCategoryScope, int mode) {
        this.mode = mode;
        this.settingsViewModel = settingsViewModel;
        this.scope = managedCategoryScope;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return SettingsPlaylistDialogsKt.managedCategoryFirstAction(this.settingsViewModel, this.scope);
            case 1:
                return SettingsPlaylistDialogsKt.managedCategorySecondAction(this.settingsViewModel, this.scope);
            // Any mode other than 0 or 1 runs the third action, so an out-of-range value does not
            // fail but runs this action instead.
            default:
                return SettingsPlaylistDialogsKt.managedCategoryThirdAction(this.settingsViewModel, this.scope);
        }
    }
}
