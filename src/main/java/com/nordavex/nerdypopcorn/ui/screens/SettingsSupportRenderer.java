/*
 * Draws one part of the source edit form. Each invoke passes the captured login UI state, view
 * model, focus targets and content function, followed by the three call arguments, to a helper
 * picked by the selector. Selectors 0 to 4 pick the name, URL, username, password and EPG URL
 * fields, and any other value picks the edit buttons.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel;

import y.b_2;

public final class SettingsSupportRenderer implements jb.f_2 {
    public final int selector;
    public final XtreamLoginUiState state;
    public final XtreamLoginViewModel model;
    public final SourceEditFocusTargets targets;
    public final jb.c_2 content;

    /**
     * The second parameter, named secondAction, is the view model and is stored in model.
     */
    public SettingsSupportRenderer(XtreamLoginUiState firstValue, XtreamLoginViewModel secondAction, SourceEditFocusTargets targets, jb.c_2 content, int selector) {
        this.selector = selector;
        this.state = firstValue;
        this.model = secondAction;
        this.targets = targets;
        this.content = content;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        switch (this.selector) {
            case 0:
                // Every branch receives the same four stored values in the same order, which is
                // what lets one class serve all six parts. The casts sit inside each call, so a
                // wrong argument type throws ClassCastException only on the branch that runs.
                return SettingsSupportDialogsKt.sourceNameField(this.state, this.model, this.targets, this.content, (b_2) p0, (r0.k_2) p1, (Integer) p2);
            case 1:
                return SettingsSupportDialogsKt.sourceUrlField(this.state, this.model, this.targets, this.content, (b_2) p0, (r0.k_2) p1, (Integer) p2);
            case 2:
                return SettingsSupportDialogsKt.sourceUsernameField(this.state, this.model, this.targets, this.content, (b_2) p0, (r0.k_2) p1, (Integer) p2);
            case 3:
                return SettingsSupportDialogsKt.sourcePasswordField(this.state, this.model, this.targets, this.content, (b_2) p0, (r0.k_2) p1, (Integer) p2);
            case 4:
                return SettingsSupportDialogsKt.sourceEpgUrlField(this.state, this.model, this.targets, this.content, (b_2) p0, (r0.k_2) p1, (Integer) p2);
            default:
                return SettingsSupportDialogsKt.sourceEditButtons(this.state, this.model, this.targets, this.content, (b_2) p0, (r0.k_2) p1, (Integer) p2);
        }
    }
}
