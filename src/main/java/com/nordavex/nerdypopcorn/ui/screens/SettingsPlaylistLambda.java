/*
 * Binds SourceFocusTargets, an XtreamLoginViewModel and a y_2 value into a no-argument function.
 * Calling it runs one of four SettingsPlaylistDialogsKt focus actions, chosen by selector, with
 * those three values in the same order, and returns that action's result.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel;

import kotlin.jvm.functions.Function0;

import ub.y_2;

public final class SettingsPlaylistLambda implements Function0 {
    // Chooses which lambda body invoke() runs.
    public final int selector;
    public final SourceFocusTargets targets;
    public final XtreamLoginViewModel viewModel;
    public final y_2 scope;

    public SettingsPlaylistLambda(SourceFocusTargets targets, XtreamLoginViewModel viewModel, y_2 scope, int selector) {
        this.selector = selector;
        this.targets = targets;
        this.viewModel = viewModel;
        this.scope = scope;
    }

    @Override
    public final Object invoke() {
        // Selectors 0 to 2 pick the first three actions; 3 and every other value, negatives
        // included, run sourceFocusActionFourth.
        switch (this.selector) {
            case 0:
                return SettingsPlaylistDialogsKt.sourceFocusActionFirst(this.targets, this.viewModel, this.scope);
            case 1:
                return SettingsPlaylistDialogsKt.sourceFocusActionSecond(this.targets, this.viewModel, this.scope);
            case 2:
                return SettingsPlaylistDialogsKt.sourceFocusActionThird(this.targets, this.viewModel, this.scope);
            default:
                return SettingsPlaylistDialogsKt.sourceFocusActionFourth(this.targets, this.viewModel, this.scope);
        }
    }
}
