/*
 * Holds a selection callback, a sorting default and an enabled flag, and on a no-argument invoke
 * hands all three to one of two GuideScreenKt functions picked by mode: 0 selects
 * ChannelSortAction and any other value selects ChannelSortRow.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.settings.ChannelSortingDefault;

import jb.Action;
import jb.OneArgCallback;

public final class ChannelSortLambda implements Action {
    public final int mode;
    public final OneArgCallback onSelect;
    public final ChannelSortingDefault sortingDefault;
    public final boolean enabled;

    public ChannelSortLambda(OneArgCallback onSelect, ChannelSortingDefault sortingDefault, boolean enabled, int mode) {
        this.mode = mode;
        this.onSelect = onSelect;
        this.sortingDefault = sortingDefault;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke() {
        // Mode is final, so an instance takes the same branch on every call; for example mode 5
        // falls to the default and calls ChannelSortRow.
        switch (this.mode) {
            case 0 -> {
                return GuideScreenKt.ChannelSortAction(this.onSelect, this.sortingDefault, this.enabled);
            }
            default -> {
                return GuideScreenKt.ChannelSortRow(this.onSelect, this.sortingDefault, this.enabled);
            }
        }
    }
}
