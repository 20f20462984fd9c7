/*
 * Forwards a composable call to the body of either a guide cell or a guide header cell, passing
 * the captured focus flag, modifier and both int arguments unchanged.
 */
package com.nordavex.nerdypopcorn.ui.screens;

/** Forwards a composable call to one of two guide cell bodies, chosen by {@code variant}. */
public final class GuideCellLambda implements jb.e_2 {
    public final boolean focused;
    public final h1.p_2 modifier;
    public final int changed;
    public final int defaults;
    public final int variant;

    public GuideCellLambda(boolean focused, h1.p_2 modifier, int changed, int defaults, int variant) {
        this.variant = variant;
        this.focused = focused;
        this.modifier = modifier;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        // Only 0 selects the ordinary cell, and every other value selects the header cell.
        switch (variant) {
            case 0:
                // The flags argument must be an Integer, because unboxing a null here throws
                // NullPointerException.
                return GuideScreenKt.guideCellContent(focused, modifier, changed, defaults, (r0.k_2) composer, ((Integer) flags).intValue());
            default:
                return GuideScreenKt.guideHeaderCellContent(focused, modifier, changed, defaults, (r0.k_2) composer, ((Integer) flags).intValue());
        }
    }
}
