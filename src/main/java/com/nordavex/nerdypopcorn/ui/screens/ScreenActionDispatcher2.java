/*
 * Wraps a single m1.y_2 and, when invoked, forwards it to one of nineteen static actions chosen by
 * kind. Codes 0 to 6 go to VodLibraryScreenKt.libraryFocusAction0 to 6. Codes from 7 up go to
 * XtreamLoginScreenKt.loginFocusAction0 to 11, so the login action's suffix is kind minus 7.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class ScreenActionDispatcher2 implements jb.a_2 {
    /**
     * Fixed at construction and never range-checked. Any value from 18 up, or below 0, falls to
     * the default branch.
     */
    public final int kind;
    public final m1.y_2 focusState;

    /**
     * The parameters come in the order (m1.y_2, kind), the reverse of how the fields are declared.
     */
    public ScreenActionDispatcher2(m1.y_2 focusRequester, int kind) {
        this.kind = kind;
        this.focusState = focusRequester;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return VodLibraryScreenKt.libraryFocusAction0(this.focusState);
            case 1:
                return VodLibraryScreenKt.libraryFocusAction1(this.focusState);
            case 2:
                return VodLibraryScreenKt.libraryFocusAction2(this.focusState);
            case 3:
                return VodLibraryScreenKt.libraryFocusAction3(this.focusState);
            case 4:
                return VodLibraryScreenKt.libraryFocusAction4(this.focusState);
            case 5:
                return VodLibraryScreenKt.libraryFocusAction5(this.focusState);
            case 6:
                return VodLibraryScreenKt.libraryFocusAction6(this.focusState);
            case 7:
                return XtreamLoginScreenKt.loginFocusAction0(this.focusState);
            case 8:
                return XtreamLoginScreenKt.loginFocusAction1(this.focusState);
            case 9:
                // Example: kind 9 minus 7 gives 2, the suffix of the login action called here.
                return XtreamLoginScreenKt.loginFocusAction2(this.focusState);
            case 10:
                return XtreamLoginScreenKt.loginFocusAction3(this.focusState);
            case 11:
                return XtreamLoginScreenKt.loginFocusAction4(this.focusState);
            case 12:
                return XtreamLoginScreenKt.loginFocusAction5(this.focusState);
            case 13:
                return XtreamLoginScreenKt.loginFocusAction6(this.focusState);
            case 14:
                return XtreamLoginScreenKt.loginFocusAction7(this.focusState);
            case 15:
                return XtreamLoginScreenKt.loginFocusAction8(this.focusState);
            case 16:
                return XtreamLoginScreenKt.loginFocusAction9(this.focusState);
            case 17:
                return XtreamLoginScreenKt.loginFocusAction10(this.focusState);
            // This branch takes kind 18 and every unlisted value, so any change to the set of
            // codes has to account for this fallback.
            default:
                return XtreamLoginScreenKt.loginFocusAction11(this.focusState);
        }
    }
}
