/*
 * Captures fifteen values for a search-term dialog body. When invoked with a Composer and an
 * Integer, it passes all of them plus those two arguments to searchTermDialogContent. Unlike the
 * other forwarding classes here it has no mode, so every invoke reaches the same function.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.platform.SoftwareKeyboardController;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class VodOverlayLambda implements Function2 {
    public final SoftwareKeyboardController keyboardController;
    public final Function0 action;
    public final MutableState state;
    public final MutableState secondState;
    public final MutableState thirdState;
    public final NerdyTvDesignTokens tokens;
    public final String text;
    public final String secondText;
    public final Function1 callback;
    public final FocusRequester focusRequester;
    public final Function0 secondAction;
    public final FocusRequester secondFocusRequester;
    public final Function0 thirdAction;
    public final FocusRequester thirdFocusRequester;
    public final FocusRequester fourthFocusRequester;

    /**
     * Parameter order here differs from the call order in invoke. Tokens come first here but sixth
     * there, and the three MutableState values come last here but second to fourth there, so add
     * or reorder fields in both places together.
     */
    public VodOverlayLambda(NerdyTvDesignTokens nerdyTvDesignTokens, SoftwareKeyboardController keyboardController, String str, String str2, Function0 action, Function0 action2, Function0 action3, Function1 callback, FocusRequester focusRequester, FocusRequester focusRequester2, FocusRequester focusRequester3, FocusRequester focusRequester4, MutableState mutableState, MutableState mutableState2, MutableState mutableState3) {
        this.tokens = nerdyTvDesignTokens;
        this.keyboardController = keyboardController;
        this.text = str;
        this.secondText = str2;
        this.action = action;
        this.callback = callback;
        this.state = mutableState;
        this.secondState = mutableState2;
        this.thirdState = mutableState3;
        this.focusRequester = focusRequester;
        this.secondAction = action2;
        this.secondFocusRequester = focusRequester2;
        this.thirdAction = action3;
        this.thirdFocusRequester = focusRequester3;
        this.fourthFocusRequester = focusRequester4;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // secondAction precedes secondFocusRequester and thirdAction precedes thirdFocusRequester,
        // while focusRequester follows callback and fourthFocusRequester comes last. A
        // ClassCastException arises if obj is not a Composer or obj2 not an Integer.
        return VodPlayerOverlayKt.searchTermDialogContent(this.keyboardController, this.action, this.state, this.secondState, this.thirdState, this.tokens, this.text, this.secondText, this.callback, this.focusRequester, this.secondAction, this.secondFocusRequester, this.thirdAction, this.thirdFocusRequester, this.fourthFocusRequester, (Composer)obj, (Integer)obj2);
    }
}
