/*
 * Packs one focus-related callback and the single m1.y_2 value it works on into a no-argument
 * jb.a_2, so one class serves 30 different targets selected by kind. When invoke runs, kind picks
 * exactly one static method in FavoritesScreenKt or GuideScreenKt, passes it the stored value, and
 * returns whatever that method returns. Both fields are final and set once in the constructor, so
 * an instance always calls the same target with the same value.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class FavoritesAndGuideLambda implements jb.a_2 {
    /**
     * Chooses the target: 0 and 1 go to the two favorites methods, 2 through 28 go to
     * guideFocusAction(kind - 2), and every other value, including 29, negatives and anything
     * larger, falls to guideFocusAction27.
     */
    public final int kind;

    public final m1.y_2 state;

    @Override
    public final Object invoke() {
        // Example: kind 5 runs guideFocusAction3, while kind 40 matches no case and runs
        // guideFocusAction27, so an out-of-range kind calls the last guide action instead of
        // failing.
        switch (this.kind) {
            case 0:
                return FavoritesScreenKt.favoritesFocusAction0(this.state);
            case 1:
                return FavoritesScreenKt.favoritesFocusAction1(this.state);
            case 2:
                return GuideScreenKt.guideFocusAction0(this.state);
            case 3:
                return GuideScreenKt.guideFocusAction1(this.state);
            case 4:
                return GuideScreenKt.guideFocusAction2(this.state);
            case 5:
                return GuideScreenKt.guideFocusAction3(this.state);
            case 6:
                return GuideScreenKt.guideFocusAction4(this.state);
            case 7:
                return GuideScreenKt.guideFocusAction5(this.state);
            case 8:
                return GuideScreenKt.guideFocusAction6(this.state);
            case 9:
                return GuideScreenKt.guideFocusAction7(this.state);
            case 10:
                return GuideScreenKt.guideFocusAction8(this.state);
            case 11:
                return GuideScreenKt.guideFocusAction9(this.state);
            case 12:
                return GuideScreenKt.guideFocusAction10(this.state);
            case 13:
                return GuideScreenKt.guideFocusAction11(this.state);
            case 14:
                return GuideScreenKt.guideFocusAction12(this.state);
            case 15:
                return GuideScreenKt.guideFocusAction13(this.state);
            case 16:
                return GuideScreenKt.guideFocusAction14(this.state);
            case 17:
                return GuideScreenKt.guideFocusAction15(this.state);
            case 18:
                return GuideScreenKt.guideFocusAction16(this.state);
            case 19:
                return GuideScreenKt.guideFocusAction17(this.state);
            case 20:
                return GuideScreenKt.guideFocusAction18(this.state);
            case 21:
                return GuideScreenKt.guideFocusAction19(this.state);
            case 22:
                return GuideScreenKt.guideFocusAction20(this.state);
            case 23:
                return GuideScreenKt.guideFocusAction21(this.state);
            case 24:
                return GuideScreenKt.guideFocusAction22(this.state);
            case 25:
                return GuideScreenKt.guideFocusAction23(this.state);
            case 26:
                return GuideScreenKt.guideFocusAction24(this.state);
            case 27:
                return GuideScreenKt.guideFocusAction25(this.state);
            case 28:
                return GuideScreenKt.guideFocusAction26(this.state);
            default:
                return GuideScreenKt.guideFocusAction27(this.state);
        }
    }

    /**
     * The value comes first and kind second; the value is stored as given with no null check, so a
     * null reaches the chosen target unchanged.
     */
    public FavoritesAndGuideLambda(m1.y_2 focusRequester, int kind) {
        this.kind = kind;
        this.state = focusRequester;
    }

}
