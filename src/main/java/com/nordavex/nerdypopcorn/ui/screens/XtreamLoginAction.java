/*
 * Bundles an XtreamLoginViewModel, an i2.j2, a m1.k_2 and four r0.a1_2 values. A no-argument
 * invoke then runs one of four XtreamLoginScreenKt.loginFormAction functions, chosen by kind,
 * passing all seven values in a fixed order.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel;

public final class XtreamLoginAction implements jb.a_2 {
    public final int kind;
    public final XtreamLoginViewModel viewModel;
    public final i2.j2 formState;
    public final m1.k_2 keyboardState;
    /**
     * These four fields share the type r0.a1_2. Swapping them in the constructor call still
     * compiles but hands the wrong one to every action.
     */
    public final r0.a1_2 usernameState;
    public final r0.a1_2 passwordState;
    public final r0.a1_2 serverState;
    public final r0.a1_2 statusState;

    /**
     * kind is the last argument although it is the first field, and it is never validated.
     */
    public XtreamLoginAction(XtreamLoginViewModel viewModel, i2.j2 formState, m1.k_2 keyboardController, r0.a1_2 usernameState, r0.a1_2 passwordState, r0.a1_2 serverState, r0.a1_2 statusState, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.formState = formState;
        this.keyboardState = keyboardController;
        this.usernameState = usernameState;
        this.passwordState = passwordState;
        this.serverState = serverState;
        this.statusState = statusState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return XtreamLoginScreenKt.loginFormAction0(this.viewModel, this.formState, this.keyboardState, this.usernameState, this.passwordState, this.serverState, this.statusState);
            case 1:
                return XtreamLoginScreenKt.loginFormAction1(this.viewModel, this.formState, this.keyboardState, this.usernameState, this.passwordState, this.serverState, this.statusState);
            case 2:
                return XtreamLoginScreenKt.loginFormAction2(this.viewModel, this.formState, this.keyboardState, this.usernameState, this.passwordState, this.serverState, this.statusState);
            // This branch covers kind 3 and any out-of-range code.
            default:
                return XtreamLoginScreenKt.loginFormAction3(this.viewModel, this.formState, this.keyboardState, this.usernameState, this.passwordState, this.serverState, this.statusState);
        }
    }
}
