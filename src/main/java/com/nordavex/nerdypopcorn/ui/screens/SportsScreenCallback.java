/*
 * Keeps a SportsEventGroup, an h1.p_2 and two ints. When invoked with two arguments, it passes
 * them together with those arguments to one of three SportsScreenKt functions picked by the
 * selector.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class SportsScreenCallback implements jb.e_2 {

    // Chooses which sports event group composable invoke dispatches to.
    public final int selector;

    public final SportsEventGroup group;

    public final h1.p_2 modifier;

    public final int first;

    public final int second;

    public SportsScreenCallback(SportsEventGroup sportsEventGroup, h1.p_2 modifier, int first, int second, int selector) {
        this.selector = selector;
        this.group = sportsEventGroup;
        this.modifier = modifier;
        this.first = first;
        this.second = second;
    }

    /**
     * Selector 0 calls Y, 1 calls K and any other value calls k0. The second argument must be a
     * non-null Integer for the unboxing.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.selector) {
            case 0:
                return SportsScreenKt.Y(this.group, this.modifier, this.first, this.second, (r0.k_2) obj, ((Integer) obj2).intValue());
            case 1:
                return SportsScreenKt.K(this.group, this.modifier, this.first, this.second, (r0.k_2) obj, ((Integer) obj2).intValue());
            default:
                return SportsScreenKt.k0(this.group, this.modifier, this.first, this.second, (r0.k_2) obj, ((Integer) obj2).intValue());
        }
    }
}
