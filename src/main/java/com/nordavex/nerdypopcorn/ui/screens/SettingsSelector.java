/*
 * Turns an AppSettings into a value through one of thirty SettingsViewModel.settingsTransform
 * functions, picked by an int code fixed at construction. It holds no other state, so two
 * selectors built with the same code behave the same. One instance can be applied to any number of
 * settings objects. The argument is cast to AppSettings right before the call.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.settings.AppSettings;

public final class SettingsSelector implements jb.c_2 {
    /**
     * Codes 0 to 28 select the transform with the same number. Code 29 and every other value, such
     * as 30 or -1, select settingsTransform29.
     */
    public final int kind;

    /**
     * There is no range check. An out-of-range code is not rejected here but lands on the default
     * branch at call time.
     */
    public SettingsSelector(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object settings) {
        switch (this.kind) {
            case 0:
                return SettingsViewModel.settingsTransform0((AppSettings) settings);
            case 1:
                return SettingsViewModel.settingsTransform1((AppSettings) settings);
            case 2:
                return SettingsViewModel.settingsTransform2((AppSettings) settings);
            case 3:
                return SettingsViewModel.settingsTransform3((AppSettings) settings);
            case 4:
                return SettingsViewModel.settingsTransform4((AppSettings) settings);
            case 5:
                return SettingsViewModel.settingsTransform5((AppSettings) settings);
            case 6:
                return SettingsViewModel.settingsTransform6((AppSettings) settings);
            case 7:
                return SettingsViewModel.settingsTransform7((AppSettings) settings);
            case 8:
                return SettingsViewModel.settingsTransform8((AppSettings) settings);
            case 9:
                return SettingsViewModel.settingsTransform9((AppSettings) settings);
            case 10:
                return SettingsViewModel.settingsTransform10((AppSettings) settings);
            case 11:
                return SettingsViewModel.settingsTransform11((AppSettings) settings);
            case 12:
                return SettingsViewModel.settingsTransform12((AppSettings) settings);
            case 13:
                return SettingsViewModel.settingsTransform13((AppSettings) settings);
            case 14:
                return SettingsViewModel.settingsTransform14((AppSettings) settings);
            case 15:
                return SettingsViewModel.settingsTransform15((AppSettings) settings);
            case 16:
                return SettingsViewModel.settingsTransform16((AppSettings) settings);
            case 17:
                return SettingsViewModel.settingsTransform17((AppSettings) settings);
            case 18:
                return SettingsViewModel.settingsTransform18((AppSettings) settings);
            case 19:
                return SettingsViewModel.settingsTransform19((AppSettings) settings);
            case 20:
                return SettingsViewModel.settingsTransform20((AppSettings) settings);
            case 21:
                return SettingsViewModel.settingsTransform21((AppSettings) settings);
            case 22:
                return SettingsViewModel.settingsTransform22((AppSettings) settings);
            case 23:
                return SettingsViewModel.settingsTransform23((AppSettings) settings);
            case 24:
                return SettingsViewModel.settingsTransform24((AppSettings) settings);
            case 25:
                return SettingsViewModel.settingsTransform25((AppSettings) settings);
            case 26:
                return SettingsViewModel.settingsTransform26((AppSettings) settings);
            case 27:
                return SettingsViewModel.settingsTransform27((AppSettings) settings);
            case 28:
                return SettingsViewModel.settingsTransform28((AppSettings) settings);
            // Reached by code 29 and by anything outside 0 to 28. A new code needs its own case
            // before this branch, or it will also run settingsTransform29.
            default:
                return SettingsViewModel.settingsTransform29((AppSettings) settings);
        }
    }
}
