/*
 * Holds four captured objects and turns a three-argument call that carries a Composer into a call
 * to one of four screen functions chosen by selector. The fields are stored as Object and cast
 * only inside invoke(), so the same four slots carry different types per branch; for example,
 * selector 1 reads viewModel as XtreamLoginUiState and target as Function0. For every branch, the
 * third argument is unboxed to int before the switch.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.lifecycle.ViewModel;

import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel;
import com.nordavex.nerdypopcorn.xtream.XtreamSource;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import m1.y_2;

import r0.p2_2;

import y.b_2;

public final class LiveTvDialogLambda implements Function3 {
    // Chooses which lambda body invoke() runs.
    public final int selector;
    public final Object subject;
    public final Object target;
    public final Object viewModel;
    public final Object source;

    /**
     * Both constructors fill the same four fields, so a wrong type in any slot shows up only as a
     * ClassCastException when invoke() runs, not at construction.
     */
    public LiveTvDialogLambda(Object subject, Object target, ViewModel viewModel, Object source, int selector) {
        this.selector = selector;
        this.subject = subject;
        this.target = target;
        this.viewModel = viewModel;
        this.source = source;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        // Unboxing happens before branching, so a null third argument throws NullPointerException
        // for every selector.
        int intValue = ((Integer) third).intValue();
        switch (this.selector) {
            case 0:
                return LiveTvScreenKt.favoritesRowItem((y_2) this.subject, (Function0) this.target, (LiveTvViewModel) this.viewModel, (p2_2) this.source, (b_2) first, (Composer) second, intValue);
            case 1:
                return SettingsPlaylistDialogsKt.sourceDialogRowContent((SourceFocusTargets) this.subject, (XtreamLoginUiState) this.viewModel, (Function0) this.target, (Function0) this.source, (b_2) first, (Composer) second, intValue);
            case 2:
                return SettingsSupportDialogsKt.managedCategoryRowContent((ManagedCategoryScope) this.subject, (XtreamLoginViewModel) this.target, (SettingsViewModel) this.viewModel, (XtreamSource) this.source, (b_2) first, (Composer) second, intValue);
            // Selector 3 and any higher or negative value end here.
            default:
                return SettingsSupportDialogsKt.sourceEditRowContent((XtreamLoginUiState) this.subject, (SourceEditFocusTargets) this.viewModel, (Function0) this.target, (XtreamLoginViewModel) this.source, (b_2) first, (Composer) second, intValue);
        }
    }

    /**
     * This second constructor types target as Function0 and takes viewModel second and target
     * third, so the positional order differs from the first constructor.
     */
    public LiveTvDialogLambda(Object subject, Object viewModel, Function0 target, Object source, int selector) {
        this.selector = selector;
        this.subject = subject;
        this.viewModel = viewModel;
        this.target = target;
        this.source = source;
    }
}
