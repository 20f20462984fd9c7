/*
 * Carries an item with an index and a flags value, and when invoked forwards them with the two
 * invoke arguments to a function chosen by variant. Variants 0, 1 and 2 cast item to h1.p_2 and go
 * to the guide, sports and VOD library screens. Every other variant treats item as a String title
 * for liveChannelBrowserHeader.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class GuideItemContent implements jb.e_2 {

    // Picks which of the merged callbacks invoke() runs.
    public final int variant;
    public final java.lang.Object item;
    public final int index;
    public final int flags;

    /**
     * Parameter order is (index, flags, variant, item), not field order. Swapping the two leading
     * ints still compiles but passes the values to the wrong parameters.
     */
    public GuideItemContent(int index, int flags, int variant, java.lang.Object item) {
        this.variant = variant;
        this.item = item;
        this.index = index;
        this.flags = flags;
    }

    @Override()
    public final java.lang.Object invoke(java.lang.Object composerObj, java.lang.Object changedObj) {
        switch (variant) {
            case 0: {
                h1.p_2 content = (h1.p_2) item;
                r0.k_2 composer = (r0.k_2) composerObj;
                int changed = (int) changedObj;
                // index and flags are passed through unchanged in every branch; only the target
                // function differs.
                return com.nordavex.nerdypopcorn.ui.screens.GuideScreenKt.recomposeGuideItem(content, index, flags, composer, changed);
            }
            case 1: {
                h1.p_2 content = (h1.p_2) item;
                r0.k_2 composer = (r0.k_2) composerObj;
                int changed = (int) changedObj;
                return com.nordavex.nerdypopcorn.ui.screens.SportsScreenKt.recomposeSportsItem(content, index, flags, composer, changed);
            }
            case 2: {
                h1.p_2 content = (h1.p_2) item;
                r0.k_2 composer = (r0.k_2) composerObj;
                int changed = (int) changedObj;
                return com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.recomposeVodLibraryItem(content, index, flags, composer, changed);
            }
            // Reached by variant 3 and any unlisted value, so item must be a String here or the
            // cast throws ClassCastException.
            default: {
                java.lang.String title = (java.lang.String) item;
                r0.k_2 composer = (r0.k_2) composerObj;
                int changed = (int) changedObj;
                return com.nordavex.nerdypopcorn.ui.components.LiveTvChannelBrowserOverlayKt.liveChannelBrowserHeader(title, index, flags, composer, changed);
            }
        }
    }
}
