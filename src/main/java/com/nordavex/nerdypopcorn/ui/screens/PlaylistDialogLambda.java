/*
 * Captures the login state and view model, focus targets, two callbacks, a timeout and confirm and
 * cancel actions. A three-argument invoke forwards all of them, plus the scope, composer and
 * integer, to one of four playlist dialog functions. Mode 0 picks the content, 1 the form, 2 the
 * buttons and any other value the footer. Every branch passes the same captured values in the same
 * order, so mode alone decides which part is built.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel;

import jb.Action;
import jb.OneArgCallback;
import jb.ThreeArgFunction;
import y.ComposeScope;
import r0.Composer;

public final class PlaylistDialogLambda implements ThreeArgFunction {
    public final XtreamLoginUiState loginState;
    public final XtreamLoginViewModel loginModel;
    public final SourceFocusTargets focusTargets;
    public final OneArgCallback onAction;
    public final OneArgCallback onChange;
    public final long timeoutMillis;
    public final Action onConfirm;
    public final Action onCancel;
    public final int mode;

    public PlaylistDialogLambda(XtreamLoginUiState loginState, XtreamLoginViewModel loginModel, SourceFocusTargets focusTargets, OneArgCallback onAction, OneArgCallback onChange, long timeoutMillis, Action onConfirm, Action onCancel, int mode) {
        this.mode = mode;
        this.loginState = loginState;
        this.loginModel = loginModel;
        this.focusTargets = focusTargets;
        this.onAction = onAction;
        this.onChange = onChange;
        this.timeoutMillis = timeoutMillis;
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        // The arguments are cast on each call. A scope that is not a ComposeScope or a composer
        // that is not a Composer raises ClassCastException, and a null third argument fails when
        // unboxed. An instance built with mode 3, or with -1, reaches the default branch and calls
        // PlaylistDialogFooter.
        switch (this.mode) {
            case 0 -> {
                return SettingsPlaylistDialogsKt.PlaylistDialogContent(this.loginState, this.loginModel, this.focusTargets, this.onAction, this.onChange, this.timeoutMillis, this.onConfirm, this.onCancel, (ComposeScope) scope, (Composer) composer, (Integer) changed);
            }
            case 1 -> {
                return SettingsPlaylistDialogsKt.PlaylistDialogForm(this.loginState, this.loginModel, this.focusTargets, this.onAction, this.onChange, this.timeoutMillis, this.onConfirm, this.onCancel, (ComposeScope) scope, (Composer) composer, (Integer) changed);
            }
            case 2 -> {
                return SettingsPlaylistDialogsKt.PlaylistDialogButtons(this.loginState, this.loginModel, this.focusTargets, this.onAction, this.onChange, this.timeoutMillis, this.onConfirm, this.onCancel, (ComposeScope) scope, (Composer) composer, (Integer) changed);
            }
            default -> {
                return SettingsPlaylistDialogsKt.PlaylistDialogFooter(this.loginState, this.loginModel, this.focusTargets, this.onAction, this.onChange, this.timeoutMillis, this.onConfirm, this.onCancel, (ComposeScope) scope, (Composer) composer, (Integer) changed);
            }
        }
    }
}
