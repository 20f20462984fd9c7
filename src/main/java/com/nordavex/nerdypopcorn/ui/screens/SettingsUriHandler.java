/*
 * Receives a Uri and passes it, together with the captured SettingsViewModel, ub.y_2, r0.a1_2 and
 * Context, to one of three SettingsScreenKt.onUriSelected functions chosen by kind. Kinds 0 and 1
 * pick their own function, and any other value picks onUriSelected2.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import android.content.Context;
import android.net.Uri;

public final class SettingsUriHandler implements jb.c_2 {
    public final int kind;
    public final SettingsViewModel viewModel;
    public final ub.y_2 scope;
    public final r0.a1_2 state;
    public final Context context;

    public SettingsUriHandler(SettingsViewModel viewModel, ub.y_2 coroutineScope, r0.a1_2 state, Context context, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.scope = coroutineScope;
        this.state = state;
        this.context = context;
    }

    @Override
    public final Object invoke(Object uri) {
        switch (this.kind) {
            case 0:
                return SettingsScreenKt.onUriSelected0(this.viewModel, this.scope, this.state, this.context, (Uri) uri);
            case 1:
                return SettingsScreenKt.onUriSelected1(this.viewModel, this.scope, this.state, this.context, (Uri) uri);
            default:
                return SettingsScreenKt.onUriSelected2(this.viewModel, this.scope, this.state, this.context, (Uri) uri);
        }
    }
}
