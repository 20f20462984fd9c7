/*
 * Builds one of two parental control popups on demand from the captured UI state, settings and
 * actions, which are passed through in that order. Kind 0 gives the blocked groups popup.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function0;

import com.nordavex.nerdypopcorn.settings.ParentalControlSettings;
import com.nordavex.nerdypopcorn.ui.screens.SettingsUiState;

public final class ParentalControlsStateThunk implements Function0 {
    public final SettingsUiState uiState;
    public final ParentalControlSettings settings;
    public final ParentalControlsSettingsActions actions;
    // Selects which call invoke() makes.
    public final int kind;

    /**
     * Kind comes last here but first in some sibling thunks; mixing up the order fails to compile
     * only because the other parameter types differ from int.
     */
    public ParentalControlsStateThunk(SettingsUiState settingsUiState, ParentalControlSettings parentalControlSettings, ParentalControlsSettingsActions parentalControlsSettingsActions, int i) {
        this.kind = i;
        this.uiState = settingsUiState;
        this.settings = parentalControlSettings;
        this.actions = parentalControlsSettingsActions;
    }

    @Override
    public final Object invoke() {
        return switch (this.kind) {
            case 0 -> ParentalControlsSettingsSchemaKt.blockedGroupsPopup(this.uiState, this.settings, this.actions);
            // Every kind other than 0 opens the blocked channels popup.
            default -> ParentalControlsSettingsSchemaKt.blockedChannelsPopup(this.uiState, this.settings, this.actions);
        };
    }
}
