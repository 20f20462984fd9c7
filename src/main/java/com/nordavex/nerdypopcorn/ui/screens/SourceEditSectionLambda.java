/*
 * Three-argument callback that forwards a captured focus-target set, login UI state and login view
 * model, then the b_2, k_2 and unboxed Integer call arguments, to one of four
 * SettingsSupportDialogsKt functions chosen by variant.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel;

import jb.f_2;
import r0.k_2;
import y.b_2;

public final class SourceEditSectionLambda implements f_2 {
    // Selects which composable body this instance runs.
    public final int variant;
    public final SourceEditFocusTargets focusTargets;
    public final XtreamLoginUiState uiState;
    public final XtreamLoginViewModel viewModel;

    /**
     * This constructor always sets variant 0, so its instances always run D1; the four-argument
     * form takes state and focus targets in the opposite order plus an explicit variant.
     */
    public SourceEditSectionLambda(SourceEditFocusTargets sourceEditFocusTargets, XtreamLoginUiState xtreamLoginUiState, XtreamLoginViewModel xtreamLoginViewModel) {
        this.variant = 0;
        this.focusTargets = sourceEditFocusTargets;
        this.uiState = xtreamLoginUiState;
        this.viewModel = xtreamLoginViewModel;
    }

    public SourceEditSectionLambda(XtreamLoginUiState xtreamLoginUiState, SourceEditFocusTargets sourceEditFocusTargets, XtreamLoginViewModel xtreamLoginViewModel, int i) {
        this.variant = i;
        this.uiState = xtreamLoginUiState;
        this.focusTargets = sourceEditFocusTargets;
        this.viewModel = xtreamLoginViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Whichever constructor built the instance, every branch passes focusTargets, uiState,
        // viewModel in that order; variants 1 and 2 run Q and Z, and any other value runs E1.
        switch (this.variant) {
            case 0:
                return SettingsSupportDialogsKt.D1(this.focusTargets, this.uiState, this.viewModel, (b_2) obj, (k_2) obj2, ((Integer) obj3).intValue());
            case 1:
                return SettingsSupportDialogsKt.Q(this.focusTargets, this.uiState, this.viewModel, (b_2) obj, (k_2) obj2, ((Integer) obj3).intValue());
            case 2:
                return SettingsSupportDialogsKt.Z(this.focusTargets, this.uiState, this.viewModel, (b_2) obj, (k_2) obj2, ((Integer) obj3).intValue());
            default:
                return SettingsSupportDialogsKt.E1(this.focusTargets, this.uiState, this.viewModel, (b_2) obj, (k_2) obj2, ((Integer) obj3).intValue());
        }
    }
}
