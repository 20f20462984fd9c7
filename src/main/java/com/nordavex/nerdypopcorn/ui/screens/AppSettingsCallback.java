/*
 * Wraps a captured ReturnToFullScreenButton so that a one-argument call with the current
 * AppSettings returns the result of one of two setting functions. The kind is fixed at
 * construction and never changes afterwards.
 */
package com.nordavex.nerdypopcorn.ui.screens;

// Applies the captured button to the settings through the function selected by kind.
public final class AppSettingsCallback implements jb.c_2 {
    public final int kind;
    public final com.nordavex.nerdypopcorn.settings.ReturnToFullScreenButton button;

    public AppSettingsCallback(com.nordavex.nerdypopcorn.settings.ReturnToFullScreenButton button, int kind) {
        this.kind = kind;
        this.button = button;
    }

    @Override
    public Object invoke(Object current) {
        // Kind 0 picks the screen-side function, and every other value, negatives included, falls
        // to the view-model update. An argument that is not an AppSettings fails the cast with
        // ClassCastException.
        switch (this.kind) {
            case 0: {
                return SettingsScreenKt.applyReturnButtonSetting(this.button, (com.nordavex.nerdypopcorn.settings.AppSettings) current);
            }
            default: {
                return SettingsViewModel.updateReturnToFullScreenButton(this.button, (com.nordavex.nerdypopcorn.settings.AppSettings) current);
            }
        }
    }
}
