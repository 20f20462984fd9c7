/*
 * Holds settings UI state, its view model, two m1.y_2 values and an int, and passes them with
 * invoke's two arguments to either supportDialogRow or supportDialogActions.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class SettingsDialogAction3 implements jb.e_2 {
    // Selects which screen function invoke() forwards to.
    public final int variant;
    public final int changed;
    public final m1.y_2 firstFocus;
    public final m1.y_2 secondFocus;
    public final SettingsUiState state;
    public final SettingsViewModel viewModel;

    /**
     * The first int is stored as changed and forwarded unchanged; the second is the variant, so
     * new SettingsDialogAction3(s, vm, a, b, 0, 1) calls supportDialogActions with changed 0.
     */
    public SettingsDialogAction3(SettingsUiState settingsUiState, SettingsViewModel settingsViewModel, m1.y_2 focusRequester, m1.y_2 focusRequester2, int i, int i2) {
        this.variant = i2;
        this.state = settingsUiState;
        this.viewModel = settingsViewModel;
        this.firstFocus = focusRequester;
        this.secondFocus = focusRequester2;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                return SettingsSupportDialogsKt.supportDialogRow(this.state, this.viewModel, this.firstFocus, this.secondFocus, this.changed, (r0.k_2) obj, (Integer) obj2);
            default:
                return SettingsSupportDialogsKt.supportDialogActions(this.state, this.viewModel, this.firstFocus, this.secondFocus, this.changed, (r0.k_2) obj, (Integer) obj2);
        }
    }
}
