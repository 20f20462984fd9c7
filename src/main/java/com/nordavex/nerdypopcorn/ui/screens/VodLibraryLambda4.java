/*
 * Runs one of thirty VodLibraryScreenKt functions when invoked with no arguments, passing each the
 * single captured m1.y_2 value and returning its result unchanged. The kind fixed at construction
 * picks the function by index. A kind k from 0 to 28 calls vodLibraryAction followed by k, and
 * every other kind calls vodLibraryAction29.
 */
package com.nordavex.nerdypopcorn.ui.screens;

/** Zero-arg VOD library lambda; kind selects the action. */
public final class VodLibraryLambda4 implements jb.a_2 {
    /**
     * Never changes after construction, so one instance always runs the same action; running a
     * different action needs a new instance.
     */
    public final int kind;

    /**
     * Shared by all thirty targets; each call passes this same reference.
     */
    public final m1.y_2 category;

    /**
     * No range check on kind. An out-of-range value is accepted here and only shows up as a call
     * to vodLibraryAction29.
     */
    public VodLibraryLambda4(m1.y_2 category, int kind) {
        this.kind = kind;
        this.category = category;
    }

    @Override
    public final Object invoke() {
        // The case labels run from 0 to 28 without gaps, and each matches the numeric suffix of
        // the function it calls. The kind value alone therefore tells which action runs.
        switch (this.kind) {
            // Example: kind 0 calls vodLibraryAction0 and returns whatever it returns.
            case 0:
                return
                com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.vodLibraryAction0(category);
            case 1:
                return
                com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.vodLibraryAction1(category);
            case 2:
                return
                com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.vodLibraryAction2(category);
            case 3:
                return
                com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.vodLibraryAction3(category);
            case 4:
                return
                com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.vodLibraryAction4(category);
            case 5:
                return
                com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.vodLibraryAction5(category);
            case 6:
                return
                com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.vodLibraryAction6(category);
            case 7:
                return
                com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.vodLibraryAction7(category);
            case 8:
                return
                com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.vodLibraryAction8(category);
            case 9:
                return
                com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.vodLibraryAction9(category);
            case 10:
                return
                com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.vodLibraryAction10(category);
            case 11:
                return
                com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.vodLibraryAction11(category);
            case 12:
                return
                com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.vodLibraryAction12(category);
            case 13:
                return
                com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.vodLibraryAction13(category);
            case 14:
                return
                com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.vodLibraryAction14(category);
            case 15:
                return
                com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.vodLibraryAction15(category);
            case 16:
                return
                com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.vodLibraryAction16(category);
            case 17:
                return
                com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.vodLibraryAction17(category);
            case 18:
                return
                com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.vodLibraryAction18(category);
            case 19:
                return
                com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.vodLibraryAction19(category);
            case 20:
                return
                com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.vodLibraryAction20(category);
            case 21:
                return
                com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.vodLibraryAction21(category);
            case 22:
                return
                com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.vodLibraryAction22(category);
            case 23:
                return
                com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.vodLibraryAction23(category);
            case 24:
                return
                com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.vodLibraryAction24(category);
            case 25:
                return
                com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.vodLibraryAction25(category);
            case 26:
                return
                com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.vodLibraryAction26(category);
            case 27:
                return
                com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.vodLibraryAction27(category);
            // Kind 28 is the highest value with its own case; from 29 upward, control leaves the
            // switch.
            case 28:
                return
                com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.vodLibraryAction28(category);
        }
        // Kind 29 reaches this fallback, but so do 30, 100 and -1, because none of them match a
        // case above. vodLibraryAction29 therefore runs for every value outside 0 to 28.
        return
        com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.vodLibraryAction29(category);
    }
}
