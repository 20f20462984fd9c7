/*
 * Holds a settings UI state, view model, callback and integer. On a two-argument invoke it renders
 * either the favorites sync panel or the settings state panel with them.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class SettingsDialogContent2 implements jb.e_2 {
    public final int branch;

    public final SettingsUiState state;
    public final SettingsViewModel model;
    public final jb.c_2 callback;
    public final int index;

    public SettingsDialogContent2(SettingsUiState state, SettingsViewModel model, jb.c_2 callback, int flags, int index) {
        // The branch comes from the last constructor argument, while the field named index stores
        // the fourth argument, flags. Both panels receive that stored value.
        this.branch = index;
        this.state = state;
        this.model = model;
        this.callback = callback;
        this.index = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.branch) {
            case 0:
                return SettingsSupportDialogsKt.FavoritesSyncPanel(this.state, this.model, this.callback, this.index, (r0.k_2) obj, ((Integer) obj2).intValue());
            // Any branch other than 0 renders the settings state panel.
            default:
                return SettingsSupportDialogsKt.SettingsStatePanel(this.state, this.model, this.callback, this.index, (r0.k_2) obj, ((Integer) obj2).intValue());
        }
    }
}
