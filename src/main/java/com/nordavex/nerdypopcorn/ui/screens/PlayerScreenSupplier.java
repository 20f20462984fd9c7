/*
 * Pairs one player-screen content bindings object with a branch number, so that a no-argument
 * invoke runs one of seven binding actions on it: open, close, refresh, confirm, back, next or
 * previous.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class PlayerScreenSupplier implements jb.a_2 {
    public final int branch;

    public final PlayerScreenContentBindings bindings;

    public PlayerScreenSupplier(PlayerScreenContentBindings playerScreenContentBindings, int i) {
        this.branch = i;
        this.bindings = playerScreenContentBindings;
    }

    @Override
    public final Object invoke() {
        // The branch comes straight from the constructor and is never checked. Six, and any value
        // outside 0 to 5, runs the previous action.
        switch (this.branch) {
            case 0:
                return PlayerScreenKt.onBindingsOpen(this.bindings);
            case 1:
                return PlayerScreenKt.onBindingsClose(this.bindings);
            case 2:
                return PlayerScreenKt.onBindingsRefresh(this.bindings);
            case 3:
                return PlayerScreenKt.onBindingsConfirm(this.bindings);
            case 4:
                return PlayerScreenKt.onBindingsBack(this.bindings);
            case 5:
                return PlayerScreenKt.onBindingsNext(this.bindings);
            default:
                return PlayerScreenKt.onBindingsPrevious(this.bindings);
        }
    }
}
