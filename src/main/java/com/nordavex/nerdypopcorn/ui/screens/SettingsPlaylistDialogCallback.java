/*
 * Stores the settings state, a name, a map, a jb.e_2, a jb.a_2, the SettingsViewModel and an int,
 * then forwards them with the two call-time arguments to one of four SettingsPlaylistDialogsKt
 * functions. Every target receives the same nine values in the same order, so only the selector
 * differs between the dialogs this object can produce.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.util.Map;

public final class SettingsPlaylistDialogCallback implements jb.e_2 {

    // Chooses which playlist dialog composable invoke dispatches to.
    public final int selector;

    public final SettingsUiState state;

    public final String name;

    public final Map map;

    public final jb.e_2 callback;

    public final jb.a_2 action;

    public final SettingsViewModel model;

    public final int flags;

    public SettingsPlaylistDialogCallback(SettingsUiState settingsUiState, String str, Map map, jb.e_2 indexedKeyFunction, jb.a_2 action, SettingsViewModel settingsViewModel, int flags, int selector) {
        this.selector = selector;
        this.state = settingsUiState;
        this.name = str;
        this.map = map;
        this.callback = indexedKeyFunction;
        this.action = action;
        this.model = settingsViewModel;
        this.flags = flags;
    }

    /**
     * Selector 0 calls y, 1 calls R, 2 calls s0 and any other value calls o. The first argument is
     * cast to r0.k_2. The second must be a non-null Integer, because unboxing null throws
     * NullPointerException.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.selector) {
            case 0:
                return SettingsPlaylistDialogsKt.y(this.state, this.name, this.map, this.callback, this.action, this.model, this.flags, (r0.k_2) obj, ((Integer) obj2).intValue());
            case 1:
                return SettingsPlaylistDialogsKt.R(this.state, this.name, this.map, this.callback, this.action, this.model, this.flags, (r0.k_2) obj, ((Integer) obj2).intValue());
            case 2:
                return SettingsPlaylistDialogsKt.s0(this.state, this.name, this.map, this.callback, this.action, this.model, this.flags, (r0.k_2) obj, ((Integer) obj2).intValue());
            default:
                return SettingsPlaylistDialogsKt.o(this.state, this.name, this.map, this.callback, this.action, this.model, this.flags, (r0.k_2) obj, ((Integer) obj2).intValue());
        }
    }
}
