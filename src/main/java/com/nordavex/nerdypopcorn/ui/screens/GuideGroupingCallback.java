/*
 * Captures a channel list, a grouping state, an onToggle value and an index, so that a
 * zero-argument call runs one of two grouping functions on them and returns its result. The
 * constructor stores the references without copying them, so changes the caller makes to the list
 * or the state before the call are seen by the function.
 */
package com.nordavex.nerdypopcorn.ui.screens;

// Runs the grouping action selected by kind for the channel at index.
public final class GuideGroupingCallback implements jb.a_2 {
    public final int kind;
    public final int index;
    public final java.util.List channels;
    public final com.nordavex.nerdypopcorn.ui.screens.GuideChannelGroupingState groupingState;
    public final r0.y0_2 onToggle;

    public GuideGroupingCallback(java.util.List channels, com.nordavex.nerdypopcorn.ui.screens.GuideChannelGroupingState groupingState, r0.y0_2 onToggle, int index, int kind) {
        this.kind = kind;
        this.index = index;
        this.channels = channels;
        this.groupingState = groupingState;
        this.onToggle = onToggle;
    }

    @Override
    public Object invoke() {
        // Kind 0 runs groupingAction, and any other value runs groupingAlternateAction with the
        // same four arguments in the same order.
        switch (this.kind) {
            case 0: {
                com.nordavex.nerdypopcorn.ui.screens.GuideChannelGroupingState s = this.groupingState;
                r0.y0_2 t = this.onToggle;
                return GuideScreenKt.groupingAction(this.index, this.channels, s, t);
            }
            default: {
                com.nordavex.nerdypopcorn.ui.screens.GuideChannelGroupingState s = this.groupingState;
                r0.y0_2 t = this.onToggle;
                return GuideScreenKt.groupingAlternateAction(this.index, this.channels, s, t);
            }
        }
    }
}
