/*
 * Binds an Xtream login UI state to a set of source edit focus targets, so that a zero-argument
 * call runs one of three settings dialog functions on the pair and returns its result.
 */
package com.nordavex.nerdypopcorn.ui.screens;

// Runs the source edit action selected by kind on the captured login state.
public final class XtreamLoginCallback implements jb.a_2 {
    public final com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState state;
    public final int kind;
    public final com.nordavex.nerdypopcorn.ui.screens.SourceEditFocusTargets targets;

    public XtreamLoginCallback(com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState state, com.nordavex.nerdypopcorn.ui.screens.SourceEditFocusTargets targets, int kind) {
        this.kind = kind;
        this.state = state;
        this.targets = targets;
    }

    @Override
    public Object invoke() {
        // Kinds 0 and 1 are explicit. Kind 2 and any other value, negatives included, run
        // xtreamLoginFocusAction with the same two arguments.
        switch (this.kind) {
            case 0: {
                return SettingsSupportDialogsKt.sourceEditRows(this.state, this.targets);
            }
            case 1: {
                return SettingsSupportDialogsKt.xtreamLoginFieldAction(this.state, this.targets);
            }
            default: {
                return SettingsSupportDialogsKt.xtreamLoginFocusAction(this.state, this.targets);
            }
        }
    }
}
