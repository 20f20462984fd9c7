/*
 * Captures a drawer menu item, a map and two MutableState holders. On a no-argument invoke it
 * passes them unchanged to one of two functions chosen by mode and returns that function's result.
 */
package com.nordavex.nerdypopcorn.ui.components;

import java.util.Map;

import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

public final class DrawerItemAction implements Function0 {
    public final int mode;
    public final DrawerMenuItem item;

    public final Map map;

    public final MutableState state;

    public final MutableState secondState;

    /**
     * The mode is stored without checks; only zero versus non-zero matters in invoke.
     */
    public DrawerItemAction(DrawerMenuItem drawerMenuItem, Map map, MutableState mutableState, MutableState mutableState2, int mode) {
        this.mode = mode;
        this.item = drawerMenuItem;
        this.map = map;
        this.state = mutableState;
        this.secondState = mutableState2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int mode = this.mode;
        DrawerMenuItem drawerMenuItem = this.item;
        Map map = this.map;
        MutableState mutableState = this.state;
        MutableState mutableState2 = this.secondState;
        // Mode 0 goes to drawerHasNextEpisodeOrEnded; any other value goes to
        // drawerHasNextEpisodeOrEnded$lambda$9, with the same four arguments in the same order.
        switch (mode) {
            case 0:
                return NerdyNavigationDrawerKt.drawerHasNextEpisodeOrEnded(drawerMenuItem, map, mutableState, mutableState2);
            default:
                return NerdyNavigationDrawerKt.drawerHasNextEpisodeOrEnded$lambda$9(drawerMenuItem, map, mutableState, mutableState2);
        }
    }
}
