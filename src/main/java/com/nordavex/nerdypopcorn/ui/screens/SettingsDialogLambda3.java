/*
 * A no-argument action that captures a row position, the current list, an updated list, a
 * coroutine scope, a state holder and a sort rule, then forwards all six to one of eight list
 * operations. Four of them live in SettingsPlaylistDialogsKt and are named for moving, removing or
 * selecting a playlist. The other four live in SettingsSupportDialogsKt and are named for moving,
 * removing or resetting support items.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.util.List;

import kotlin.jvm.functions.Function0;
import layout.SortRule;

public final class SettingsDialogLambda3 implements Function0 {
    public final int selector;
    public final int position;
    public final List items;
    public final List updatedItems;
    public final coroutines.CoroutineScope scope;
    public final runtime.MutableObjectState state;
    public final SortRule sortRule;

    /**
     * The parameter order differs from the field layout, with the selector third and updatedItems
     * last, so callers must follow this order rather than the field order.
     */
    public SettingsDialogLambda3(final int position, final List items, final int selector, final coroutines.CoroutineScope scope, final runtime.MutableObjectState state, final SortRule sortRule, final List updatedItems) {
        this.selector = selector;
        this.position = position;
        this.items = items;
        this.updatedItems = updatedItems;
        this.scope = scope;
        this.state = state;
        this.sortRule = sortRule;
    }

    @Override
    public final Object invoke() {
        final int selector = this.selector;
        final runtime.MutableObjectState state = this.state;
        final SortRule sortRule = this.sortRule;
        final int position = this.position;
        final List items = this.items;
        final List updatedItems = this.updatedItems;
        final coroutines.CoroutineScope scope = this.scope;
        // The cases are written in reverse with default first, but Java matches by value, so
        // selectors 0 to 6 reach their own case. 7 or any value outside 0..6 runs
        // resetSupportItems, and each block returns, so nothing falls through.
        switch (selector) {
            default: {
                return SettingsSupportDialogsKt.resetSupportItems(position, items, updatedItems, scope, state, sortRule);
            }
            // Selectors 0 to 3 go to playlist operations, while 4 to 6 and the default go to
            // support-item operations. Every call gets the same six locals in the same order.
            case 6: {
                return SettingsSupportDialogsKt.removeSupportItem(position, items, updatedItems, scope, state, sortRule);
            }
            case 5: {
                return SettingsSupportDialogsKt.moveSupportItemDown(position, items, updatedItems, scope, state, sortRule);
            }
            case 4: {
                return SettingsSupportDialogsKt.moveSupportItemUp(position, items, updatedItems, scope, state, sortRule);
            }
            case 3: {
                return SettingsPlaylistDialogsKt.selectPlaylist(position, items, updatedItems, scope, state, sortRule);
            }
            case 2: {
                return SettingsPlaylistDialogsKt.removePlaylist(position, items, updatedItems, scope, state, sortRule);
            }
            case 1: {
                return SettingsPlaylistDialogsKt.movePlaylistDown(position, items, updatedItems, scope, state, sortRule);
            }
            case 0: {
                return SettingsPlaylistDialogsKt.movePlaylistUp(position, items, updatedItems, scope, state, sortRule);
            }
        }
    }
}
