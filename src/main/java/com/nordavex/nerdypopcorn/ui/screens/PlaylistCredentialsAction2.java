/*
 * Binds an XtreamLoginViewModel and a m1.y_2 to one of four PlaylistCredentialsDialogKt actions,
 * chosen by the kind given at construction. Each no-argument invoke runs that action and returns
 * its result.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel;

public final class PlaylistCredentialsAction2 implements jb.a_2 {
    public final int kind;
    public final XtreamLoginViewModel viewModel;
    public final m1.y_2 focusState;

    public PlaylistCredentialsAction2(XtreamLoginViewModel xtreamLoginViewModel, m1.y_2 focusState, int kind) {
        this.kind = kind;
        this.viewModel = xtreamLoginViewModel;
        this.focusState = focusState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return PlaylistCredentialsDialogKt.credentialsAction0(this.viewModel, this.focusState);
            case 1:
                return PlaylistCredentialsDialogKt.credentialsAction1(this.viewModel, this.focusState);
            case 2:
                return PlaylistCredentialsDialogKt.credentialsAction2(this.viewModel, this.focusState);
            // Any kind other than 0, 1 or 2, including negative values, runs credentialsAction3.
            default:
                return PlaylistCredentialsDialogKt.credentialsAction3(this.viewModel, this.focusState);
        }
    }
}
