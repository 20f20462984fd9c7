/*
 * Pairs a sorting default with a change callback. On a no-argument invoke it hands both to
 * GuideScreenKt: switch 0 calls selectSortingDefault, and any other value calls
 * applySortingDefault.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.settings.ChannelSortingDefault;

public final class GuideScreenLambda3 implements jb.a_2 {
    public final ChannelSortingDefault sortingDefault;
    public final jb.c_2 onSortingChange;
    // Selects which lambda body invoke() runs.
    public final int $switching;

    /**
     * Parameters come callback first, then value, then switch; both helpers receive the callback
     * first.
     */
    public GuideScreenLambda3(jb.c_2 onSortingChange, ChannelSortingDefault sortingDefault, int i) {
        this.$switching = i;
        this.onSortingChange = onSortingChange;
        this.sortingDefault = sortingDefault;
    }

    @Override
    public final Object invoke() {
        switch (this.$switching) {
            case 0:
                return GuideScreenKt.selectSortingDefault(this.onSortingChange, this.sortingDefault);
            default:
                return GuideScreenKt.applySortingDefault(this.onSortingChange, this.sortingDefault);
        }
    }
}
