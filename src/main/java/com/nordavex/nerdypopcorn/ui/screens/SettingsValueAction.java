/*
 * Captures one int and applies it, through invoke(obj), to either an AppSettings or a GuideUiState
 * via one of eight functions chosen by the variant.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.settings.AppSettings;

public final class SettingsValueAction implements jb.c_2 {
    // Selects which screen function invoke() forwards to.
    public final int variant;
    public final int block;

    /**
     * The value comes first and the variant second; new SettingsValueAction(5, 1) later calls
     * GuideViewModel.focusHorizontal(5, state).
     */
    public SettingsValueAction(int i, int i2) {
        this.variant = i2;
        this.block = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // Variants 1 to 3 cast the argument to GuideUiState; 0 and 4 to 6 cast it to AppSettings,
        // as does 7 or any out-of-range variant through the default.
        switch (this.variant) {
            case 0:
                return PlayerScreenKt$commitPlayerAudioOffset$1.withAudioOffset(this.block, (AppSettings) obj);
            case 1:
                return GuideViewModel.focusHorizontal(this.block, (GuideUiState) obj);
            case 2:
                return GuideViewModel.focusVertical(this.block, (GuideUiState) obj);
            case 3:
                return GuideViewModel.pageFocus2(this.block, (GuideUiState) obj);
            case 4:
                return SettingsScreenKt.withSettingsFlag(this.block, (AppSettings) obj);
            case 5:
                return SettingsViewModel.withPlaybackValue(this.block, (AppSettings) obj);
            case 6:
                return SettingsViewModel.withDisplayValue(this.block, (AppSettings) obj);
            default:
                return SettingsViewModel.withNetworkValue(this.block, (AppSettings) obj);
        }
    }
}
