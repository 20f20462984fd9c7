/*
 * Holds one state object and a selector, and on invoke passes the state to one of four helpers.
 * Selector 0 picks the settings dismiss helper, 1 the sports dismiss helper, 2 showVodDialog and
 * anything else dismissVodDialog.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class ScreenStateThunk implements jb.a_2 {
    public final int selector;
    public final r0.z0_2 state;

    public ScreenStateThunk(r0.z0_2 firstValue, int selector) {
        this.selector = selector;
        this.state = firstValue;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return SettingsScreenKt.dismissSettingsDialog(this.state);
            case 1:
                return SportsScreenKt.dismissSportsDialog(this.state);
            case 2:
                return VodLibraryScreenKt.showVodDialog(this.state);
            default:
                return VodLibraryScreenKt.dismissVodDialog(this.state);
        }
    }
}
