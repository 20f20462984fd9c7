/*
 * No-argument callback capturing a login view model and one XtreamSource; variant 0 hands both to
 * SettingsPlaylistDialogsKt.n1, and any other variant hands them to SettingsSupportDialogsKt.L0.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel;
import com.nordavex.nerdypopcorn.xtream.XtreamSource;

import jb.a_2;

public final class XtreamLoginActionLambda implements a_2 {
    // Selects which action body this instance runs.
    public final int variant;
    public final XtreamLoginViewModel viewModel;
    public final XtreamSource source;

    public XtreamLoginActionLambda(XtreamLoginViewModel xtreamLoginViewModel, XtreamSource xtreamSource, int i) {
        this.variant = i;
        this.viewModel = xtreamLoginViewModel;
        this.source = xtreamSource;
    }

    @Override
    public final Object invoke() {
        // Both targets get the same view model and source, so one pair can back two different
        // dialog actions through two instances that differ only in variant.
        switch (this.variant) {
            case 0:
                return SettingsPlaylistDialogsKt.n1(this.viewModel, this.source);
            default:
                return SettingsSupportDialogsKt.L0(this.viewModel, this.source);
        }
    }
}
