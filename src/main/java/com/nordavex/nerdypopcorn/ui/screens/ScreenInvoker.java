/*
 * Wraps a no-argument callback so that, when run, it hands that callback to one of seven screen
 * handlers chosen by a caller-supplied selector.
 */
package com.nordavex.nerdypopcorn.ui.screens;

/** Shared callback wrapper; the selector picks which screen handler receives the delegate. */
public final class ScreenInvoker implements kotlin.jvm.functions.Function0<Object> {
    public final int selector;
    /**
     * Passed to the handler, not invoked here; whether and when it runs is up to that handler.
     */
    public final kotlin.jvm.functions.Function0 delegate;

    /**
     * The selector is not range-checked: 0 to 5 pick specific handlers, and any other value,
     * negatives included, falls through to the VOD library callback.
     */
    public ScreenInvoker(kotlin.jvm.functions.Function0 action, int selector) {
        this.selector = selector;
        this.delegate = action;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0: {
                return FavoritesScreenKt.runFavoritesCallback(delegate);
            }
            case 1: {
                return GuideScreenKt.runGuideCallback(delegate);
            }
            case 2: {
                return GuideScreenKt.runGuideDismissCallback(delegate);
            }
            case 3: {
                return GuideScreenKt.runGuideBackCallback(delegate);
            }
            case 4: {
                return GuideScreenKt.runGuideSelectCallback(delegate);
            }
            case 5: {
                return SportsScreenKt.runSportsCallback(delegate);
            }
            default: {
                return VodLibraryScreenKt.runVodLibraryCallback(delegate);
            }
        }
    }
}
