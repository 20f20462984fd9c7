/*
 * Combines a captured flag and callback into a no-argument call whose behaviour depends on kind.
 * Kinds 0, 1 and 2 defer to helper functions, and all other kinds invoke the callback only while
 * the flag is true.
 */
package com.nordavex.nerdypopcorn.ui.components;

public final class ToggleActionLambda implements jb.a_2 {
    public final int kind;
    public final boolean enabled;
    public final jb.a_2 action;

    public ToggleActionLambda(boolean enabled, jb.a_2 action, int kind) {
        this.kind = kind;
        this.enabled = enabled;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 2:
                return ManagedPlaylistUpdateOverlayKt.invokeUnlessDismissed(
                    this.action,
                    this.enabled
                );
            case 1:
                return ManagedPlaylistUpdateOverlayKt.invokeUnlessDismissedOnOpen(
                    this.action,
                    this.enabled
                );
            case 0:
                return LiveSportsSelectOverlayKt.invokeUnlessFocused(this.action, this.enabled);
            default:
                // With enabled false, the callback is skipped but the same wa.o_2.a result is
                // still returned, so callers cannot tell from the result whether it ran.
                if (this.enabled) {
                    this.action.invoke();
                }
                return wa.o_2.a;
        }
    }
}
