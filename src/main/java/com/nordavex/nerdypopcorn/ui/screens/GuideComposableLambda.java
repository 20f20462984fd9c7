/*
 * Captures two flags and a level and, when invoked with two arguments, passes them along with
 * those arguments to the guide screen's flag-based content, returning its result.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class GuideComposableLambda implements jb.e_2 {
    public final boolean showLogo;
    public final boolean showBorder;
    public final int level;

    public GuideComposableLambda(int level, boolean showLogo, boolean showBorder) {
        this.showLogo = showLogo;
        this.showBorder = showBorder;
        this.level = level;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return GuideScreenKt.guideFlagsContent(this.showLogo, this.showBorder, this.level, (r0.k_2) obj, (Integer) obj2);
    }
}
