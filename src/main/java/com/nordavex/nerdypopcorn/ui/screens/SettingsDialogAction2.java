/*
 * Ties a SettingsViewModel to one of fifteen SettingsSupportDialogsKt actions,
 * supportDialogAction0 to 14, chosen by kind. invoke takes no arguments and returns the chosen
 * action's result.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class SettingsDialogAction2 implements jb.a_2 {
    /**
     * Codes 0 to 13 each map to the action with the same suffix. Code 14 and every value outside 0
     * to 13 run supportDialogAction14.
     */
    public final int kind;
    public final SettingsViewModel viewModel;

    /**
     * The view model comes first and the code last. The same view model reference is passed on
     * every invoke.
     */
    public SettingsDialogAction2(SettingsViewModel settingsViewModel, int kind) {
        this.kind = kind;
        this.viewModel = settingsViewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return SettingsSupportDialogsKt.supportDialogAction0(this.viewModel);
            case 1:
                return SettingsSupportDialogsKt.supportDialogAction1(this.viewModel);
            case 2:
                return SettingsSupportDialogsKt.supportDialogAction2(this.viewModel);
            case 3:
                return SettingsSupportDialogsKt.supportDialogAction3(this.viewModel);
            case 4:
                return SettingsSupportDialogsKt.supportDialogAction4(this.viewModel);
            case 5:
                return SettingsSupportDialogsKt.supportDialogAction5(this.viewModel);
            case 6:
                return SettingsSupportDialogsKt.supportDialogAction6(this.viewModel);
            case 7:
                return SettingsSupportDialogsKt.supportDialogAction7(this.viewModel);
            case 8:
                return SettingsSupportDialogsKt.supportDialogAction8(this.viewModel);
            case 9:
                return SettingsSupportDialogsKt.supportDialogAction9(this.viewModel);
            case 10:
                return SettingsSupportDialogsKt.supportDialogAction10(this.viewModel);
            case 11:
                return SettingsSupportDialogsKt.supportDialogAction11(this.viewModel);
            case 12:
                return SettingsSupportDialogsKt.supportDialogAction12(this.viewModel);
            case 13:
                return SettingsSupportDialogsKt.supportDialogAction13(this.viewModel);
            // Example: kind 20 has no case and runs supportDialogAction14, and so does kind -1.
            default:
                return SettingsSupportDialogsKt.supportDialogAction14(this.viewModel);
        }
    }
}
