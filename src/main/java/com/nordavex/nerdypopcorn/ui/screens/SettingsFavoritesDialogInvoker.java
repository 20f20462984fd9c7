/*
 * Hosts two different dialogs behind one two-argument function: kind 0 builds the favorites sync
 * dialog and kind 1 the settings favorites dialog, each called with the Composer and the trailing
 * int. The constructor that runs sets the kind. Each constructor fills the shared Object fields
 * with different types, and the matching branch casts them back.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import com.nordavex.nerdypopcorn.data.LiveTvRepository;
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens;

import java.util.List;
import java.util.Map;

// The Object fields hold different types per kind; they are cast back in invoke.
public final class SettingsFavoritesDialogInvoker implements Function2 {
    public final int kind;
    /**
     * The field names fit kind 1 only. For kind 0, tokens holds a List, viewModel a Map, mode a
     * ub.y_2 and uiState a LiveTvRepository.
     */
    public final Object tokens;
    public final Object viewModel;
    public final Object mode;
    public final Object uiState;
    public final m1.y_2 state1;
    public final m1.y_2 state2;
    /**
     * state3 is an r0.p2_2 for kind 0 and an m1.y_2 for kind 1, which is why it is typed Object.
     */
    public final Object state3;
    public final Function1 onAction;

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0: {
                r0.p2_2 state3 = (r0.p2_2) this.state3;
                m1.y_2 state2 = this.state2;
                // Kind 0 passes state1 third and onAction sixth, ahead of state3 and then state2.
                return FavoritesScreenKt.FavoritesSyncDialog(
                        (List) this.tokens,
                        (Map) this.viewModel,
                        this.state1,
                        (ub.y_2) this.mode,
                        (LiveTvRepository) this.uiState,
                        this.onAction,
                        state3,
                        state2,
                        (Composer) p1,
                        ((Integer) p2).intValue()
                );
            }
            default: {
                m1.y_2 state3 = (m1.y_2) this.state3;
                m1.y_2 state2 = this.state2;
                // Kind 1 passes state1, state2 and state3 in that order, with onAction last before
                // the Composer.
                return SettingsSupportDialogsKt.SettingsFavoritesDialog(
                        (AppearanceTokens) this.tokens,
                        (SettingsViewModel) this.viewModel,
                        (FavoritesSyncDialogMode) this.mode,
                        (SettingsUiState) this.uiState,
                        this.state1,
                        state2,
                        state3,
                        this.onAction,
                        (Composer) p1,
                        ((Integer) p2).intValue()
                );
            }
        }
    }

    /**
     * Selects kind 0; the parameter types, not a kind argument, decide which constructor runs.
     */
    public SettingsFavoritesDialogInvoker(List tokens, Map viewModel, m1.y_2 state1, ub.y_2 mode, LiveTvRepository uiState, Function1 onAction, r0.p2_2 state3, m1.y_2 state2) {
        this.kind = 0;
        this.tokens = tokens;
        this.viewModel = viewModel;
        this.state1 = state1;
        this.mode = mode;
        this.uiState = uiState;
        this.onAction = onAction;
        this.state3 = state3;
        this.state2 = state2;
    }

    public SettingsFavoritesDialogInvoker(AppearanceTokens tokens, SettingsViewModel viewModel, FavoritesSyncDialogMode mode, SettingsUiState uiState, m1.y_2 state1, m1.y_2 state2, m1.y_2 state3, Function1 onAction) {
        this.kind = 1;
        this.tokens = tokens;
        this.viewModel = viewModel;
        this.mode = mode;
        this.uiState = uiState;
        this.state1 = state1;
        this.state2 = state2;
        this.state3 = state3;
        this.onAction = onAction;
    }
}
