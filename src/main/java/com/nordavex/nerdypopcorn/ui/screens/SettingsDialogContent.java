/*
 * Defers a three-argument item-content call for settings dialogs. One of three constructors builds
 * each instance, and each constructor fixes kind. invoke casts its arguments to y.b_2, r0.k_2 and
 * Integer and appends them after the captured values. Kind 0 goes to categoryManagerItemContent,
 * kind 1 to supportListItemContent, and kind 2 to xtreamSourceSectionContent.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState;

import java.util.List;

import y.b_2;
import y.w_2;

public final class SettingsDialogContent implements jb.f_2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int index;
    public final Object fourth;
    public final SettingsViewModel viewModel;
    public final Object fifth;

    /**
     * Sets kind 2, the default branch. Here first to third hold the scope, focus targets and UI
     * state, fourth holds the XtreamLoginUiState, and fifth a jb.a_2.
     */
    public SettingsDialogContent(ManagedCategoryScope first, SourceFocusTargets second, SettingsUiState third, int index, XtreamLoginUiState fourth,
            SettingsViewModel viewModel, jb.a_2 fifth) {
        this.kind = 2;
        this.first = first;
        this.second = second;
        this.third = third;
        this.index = index;
        this.fourth = fourth;
        this.viewModel = viewModel;
        this.fifth = fifth;
    }

    /**
     * The two list constructors take the same types in a different order. The position of the
     * r0.a1_2 parameter, before ub.y_2 here and last in the next one, is what selects kind 0 or
     * kind 1.
     */
    public SettingsDialogContent(List first, int index, SettingsViewModel viewModel, List second, r0.a1_2 third, ub.y_2 fourth, w_2 fifth) {
        this.kind = 0;
        this.first = first;
        this.index = index;
        this.viewModel = viewModel;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    /**
     * Both list branches read the slots identically, so only the target method differs between
     * kind 0 and kind 1.
     */
    public SettingsDialogContent(List first, int index, SettingsViewModel viewModel, List second, ub.y_2 fourth, w_2 fifth, r0.a1_2 third) {
        this.kind = 1;
        this.first = first;
        this.index = index;
        this.viewModel = viewModel;
        this.second = second;
        this.fourth = fourth;
        this.fifth = fifth;
        this.third = third;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // obj3 is unboxed with intValue, so a null or non-Integer third argument fails here before
        // any target runs.
        switch (this.kind) {
            case 0:
                return SettingsPlaylistDialogsKt.categoryManagerItemContent((List) this.first, this.index, this.viewModel, (List) this.second, (r0.a1_2) this.third, (ub.y_2) this.fourth, (w_2) this.fifth, (b_2) obj, (r0.k_2) obj2, ((Integer) obj3).intValue());
            case 1:
                return SettingsSupportDialogsKt.supportListItemContent((List) this.first, this.index, this.viewModel, (List) this.second, (r0.a1_2) this.third, (ub.y_2) this.fourth, (w_2) this.fifth, (b_2) obj, (r0.k_2) obj2, ((Integer) obj3).intValue());
            default:
                return SettingsPlaylistDialogsKt.xtreamSourceSectionContent((ManagedCategoryScope) this.first, (SourceFocusTargets) this.second, (SettingsUiState) this.third, this.index, (XtreamLoginUiState) this.fourth, this.viewModel, (jb.a_2) this.fifth, (b_2) obj, (r0.k_2) obj2, ((Integer) obj3).intValue());
        }
    }
}
