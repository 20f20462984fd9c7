/*
 * Wraps seven captured values and, when invoked with a b_2, a Composer and an Integer, renders
 * either the playlist credentials form or the managed-categories content and returns the result.
 * Most fields are typed Object and are cast back according to mode, so the caller must supply
 * values that fit the mode chosen.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.lifecycle.ViewModel;

import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel;

import java.util.List;

import kotlin.jvm.functions.Function3;

import y.b_2;
import y.w_2;

public final class PlaylistDialogFunction implements Function3 {
    public final int mode;
    public final ViewModel viewModel;
    public final Object tokens;
    public final Object stateA;
    public final Object stateB;
    public final Object stateC;
    public final Object stateD;
    public final Object uiState;

    /**
     * Mode 0 expects AppearanceTokens, an XtreamLoginUiState, an XtreamLoginViewModel and four
     * m1.y_2 values. Any other mode expects, in the same slots, a ManagedCategoryScope, a List, a
     * SettingsViewModel, a List, an r0.a1_2, a ub.y_2 and a w_2.
     */
    public PlaylistDialogFunction(Object obj, Object obj2, ViewModel viewModel, Object obj3, Object obj4, Object obj5, Object obj6, int i) {
        this.mode = i;
        this.tokens = obj;
        this.uiState = obj2;
        this.viewModel = viewModel;
        this.stateA = obj3;
        this.stateB = obj4;
        this.stateC = obj5;
        this.stateD = obj6;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // A value of the wrong type is not caught at construction; it only fails here, at the
        // cast, with ClassCastException.
        switch (this.mode) {
            case 0:
                return PlaylistCredentialsDialogKt.credentialsFormContent((AppearanceTokens) this.tokens, (XtreamLoginUiState) this.uiState, (XtreamLoginViewModel) this.viewModel, (m1.y_2) this.stateA, (m1.y_2) this.stateB, (m1.y_2) this.stateC, (m1.y_2) this.stateD, (b_2) obj, (Composer) obj2, ((Integer) obj3).intValue());
            default:
                return SettingsPlaylistDialogsKt.managedCategoriesContent((ManagedCategoryScope) this.tokens, (List) this.uiState, (SettingsViewModel) this.viewModel, (List) this.stateA, (r0.a1_2) this.stateB, (ub.y_2) this.stateC, (w_2) this.stateD, (b_2) obj, (Composer) obj2, ((Integer) obj3).intValue());
        }
    }
}
