/*
 * Captures two flags and three focus requesters. On a no-argument invoke it hands all five
 * unchanged to one of two focus-handling functions in VodPlayerOverlayKt.
 */
package com.nordavex.nerdypopcorn.ui.components;

import androidx.compose.ui.focus.FocusRequester;
import kotlin.jvm.functions.Function0;

public final class VodActionLambda implements Function0 {
    public final int mode;
    public final boolean flag;
    public final FocusRequester focusRequester;
    public final boolean secondFlag;

    public final FocusRequester secondFocusRequester;

    public final FocusRequester thirdFocusRequester;

    /**
     * The mode is the last parameter, and flags and requesters alternate, so swapping the two
     * booleans or any two requesters still compiles.
     */
    public VodActionLambda(boolean flag, FocusRequester focusRequester, boolean secondFlag, FocusRequester focusRequester2, FocusRequester focusRequester3, int mode) {
        this.mode = mode;
        this.flag = flag;
        this.focusRequester = focusRequester;
        this.secondFlag = secondFlag;
        this.secondFocusRequester = focusRequester2;
        this.thirdFocusRequester = focusRequester3;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Mode 0 calls playerOverlaySeekFocus; any other value calls playerOverlayDpadFocus with
        // identical arguments in the same order.
        switch (this.mode) {
            case 0:
                return VodPlayerOverlayKt.playerOverlaySeekFocus(this.flag, this.focusRequester, this.secondFlag, this.secondFocusRequester, this.thirdFocusRequester);
            default:
                return VodPlayerOverlayKt.playerOverlayDpadFocus(this.flag, this.focusRequester, this.secondFlag, this.secondFocusRequester, this.thirdFocusRequester);
        }
    }
}
