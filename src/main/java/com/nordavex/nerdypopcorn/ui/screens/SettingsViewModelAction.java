/*
 * Binds a SettingsUiState to one of six SettingsViewModel update functions and applies it to the
 * single value passed to invoke. Kinds 0 to 2 treat that value as a MenuLayout, and the remaining
 * kinds treat it as AppSettings. Any kind outside 0 to 4, for example 5 or -1, reaches
 * syncSettingsWithState.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.settings.MenuLayout;

// Shared settings update callback; kind selects which update runs.
public final class SettingsViewModelAction implements jb.c_2 {
    public final int kind;
    public final SettingsUiState uiState;

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                // A value of the wrong type for the kind fails this cast with a ClassCastException
                // before the view model is reached.
                return SettingsViewModel.applyMenuLayoutToState(uiState, (MenuLayout) value);
            case 1:
                return SettingsViewModel.mergeMenuLayoutIntoState(uiState, (MenuLayout) value);
            case 2:
                return SettingsViewModel.syncMenuLayoutWithState(uiState, (MenuLayout) value);
            case 3:
                return SettingsViewModel.applySettingsToState(uiState, (AppSettings) value);
            case 4:
                return SettingsViewModel.mergeSettingsIntoState(uiState, (AppSettings) value);
            default:
                return SettingsViewModel.syncSettingsWithState(uiState, (AppSettings) value);
        }
    }

    public SettingsViewModelAction(SettingsUiState settingsUiState, int kind) {
        this.kind = kind;
        uiState = settingsUiState;
    }
}
