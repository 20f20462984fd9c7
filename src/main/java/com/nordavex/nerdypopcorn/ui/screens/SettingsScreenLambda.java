/*
 * A no-argument action holding an Xtream login UI state and a one-argument callback, which it
 * passes to either the login confirm handler or the login dismiss handler in SettingsScreenKt.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SettingsScreenLambda implements Function0
{
    public final int selector;
    public final XtreamLoginUiState loginState;
    public final Function1 option;
    
    public SettingsScreenLambda(final XtreamLoginUiState loginState, final Function1 option, final int selector) {
        this.selector = selector;
        this.loginState = loginState;
        this.option = option;
    }
    
    @Override
    public final Object invoke() {
        // Selector 0 reaches the confirm handler and every other value reaches the dismiss
        // handler. Both get the same two captures.
        switch (this.selector) {
            case 0:
                return SettingsScreenKt.onXtreamLoginConfirm(this.loginState, this.option);
            default:
                return SettingsScreenKt.onXtreamLoginDismiss(this.loginState, this.option);
        }
    }
}
