/*
 * Tracks one select-key press to tell a tap from a long press. onDown decides whether to schedule
 * or fire the long press, and onTimeout fires it once if the key is still held. onUp reports a tap
 * only when no long press fired, then clears both flags through reset.
 */
package com.nordavex.nerdypopcorn.ui.components;

public final class TvSelectLongPress {
    public static final int $stable = 8;
    private boolean longPressHandled;
    private boolean pressed;

    public final TvSelectDownAction onDown(boolean longPressEnabled, boolean isRepeat, int repeatCount) {
        this.pressed = true;
        if(longPressEnabled && !this.longPressHandled) {
            // A repeat event means the key is already held down, so the long press fires
            // immediately instead of waiting for the timer.
            if(!isRepeat && repeatCount <= 0) {
                return TvSelectDownAction.ScheduleLongPress;
            }
            this.longPressHandled = true;
            return TvSelectDownAction.TriggerLongPress;
        }
        return TvSelectDownAction.None;
    }

    public final boolean onTimeout() {
        if(this.pressed && !this.longPressHandled) {
            this.longPressHandled = true;
            return true;
        }
        return false;
    }

    public final boolean onUp() {
        boolean z = this.pressed && !this.longPressHandled;
        this.reset();
        return z;
    }

    public final void reset() {
        this.pressed = false;
        this.longPressHandled = false;
    }
}
