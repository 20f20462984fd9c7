/*
 * Captures a checked flag, a CategoryManagerItem, a category-state map and five more references.
 * When invoked, it passes all eight, in the same order, to
 * SettingsPlaylistDialogsKt.onCategoryItemToggle for kind 0, or to onCategoryItemMove for any
 * other kind.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.util.Map;

import y.w_2;

public final class SettingsPlaylistAction implements jb.a_2 {
    public final int kind;
    /**
     * A primitive copy, so the value forwarded is the one given at construction, even if its
     * source changes before invoke.
     */
    public final boolean checked;
    public final CategoryManagerItem item;
    public final Map categoryStates;
    public final ub.y_2 scope;
    public final r0.a1_2 itemsState;
    public final r0.a1_2 pendingState;
    public final w_2 listState;
    public final m1.y_2 focusRequester;

    public SettingsPlaylistAction(boolean checked, CategoryManagerItem item, Map categoryStates, ub.y_2 scope, r0.a1_2 itemsState, r0.a1_2 pendingState, w_2 listState, m1.y_2 focusRequester, int kind) {
        this.kind = kind;
        this.checked = checked;
        this.item = item;
        this.categoryStates = categoryStates;
        this.scope = scope;
        this.itemsState = itemsState;
        this.pendingState = pendingState;
        this.listState = listState;
        this.focusRequester = focusRequester;
    }

    @Override
    public final Object invoke() {
        // Both targets take identical arguments, so switching a call between toggle and move needs
        // only a different kind.
        switch (this.kind) {
            case 0:
                return SettingsPlaylistDialogsKt.onCategoryItemToggle(this.checked, this.item, this.categoryStates, this.scope, this.itemsState, this.pendingState, this.listState, this.focusRequester);
            default:
                return SettingsPlaylistDialogsKt.onCategoryItemMove(this.checked, this.item, this.categoryStates, this.scope, this.itemsState, this.pendingState, this.listState, this.focusRequester);
        }
    }
}
