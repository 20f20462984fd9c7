/*
 * Delays a call to one of four PlayerScreenKt helpers until invoke runs, passing each the stored
 * function and integer index. Selectors 0 to 2 pick select, focus and open, and any other value
 * picks closeIndex.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class PlayerScreenThunk implements jb.a_2 {
    public final jb.c_2 provider;
    public final int index;
    public final int selector;

    /**
     * The second parameter, named secondAction, is the integer that ends up in index.
     */
    public PlayerScreenThunk(jb.c_2 firstAction, int secondAction, int selector) {
        this.selector = selector;
        this.provider = firstAction;
        this.index = secondAction;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return PlayerScreenKt.selectIndex(this.provider, this.index);
            case 1:
                return PlayerScreenKt.focusIndex(this.provider, this.index);
            case 2:
                return PlayerScreenKt.openIndex(this.provider, this.index);
            default:
                return PlayerScreenKt.closeIndex(this.provider, this.index);
        }
    }
}
