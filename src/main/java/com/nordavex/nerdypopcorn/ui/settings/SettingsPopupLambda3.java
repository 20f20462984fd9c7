/*
 * Supplies two lazy-list items of a menu-button reorder popup as three-argument functions: kind 0
 * draws the move-up row, and every other kind draws the move-down row. Both receive the same three
 * FocusRequesters, MutableState, SnapshotStateList and reorder spec in the same order, so any
 * change to that order must be made in both branches.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.focus.FocusRequester;
import kotlin.jvm.functions.Function3;

public final class SettingsPopupLambda3 implements Function3 {
    public final int kind;
    /**
     * The first of three FocusRequesters; state, selection and commit are passed in that order.
     */
    public final FocusRequester state;
    /**
     * A MutableState despite its name, passed as the second argument.
     */
    public final MutableState scope;
    /**
     * The SnapshotStateList that both rows receive as their third argument.
     */
    public final SnapshotStateList colors;
    public final SettingsPopupSpec.MenuButtonReorder reorder;
    public final FocusRequester selection;
    public final FocusRequester commit;

    public SettingsPopupLambda3(FocusRequester state, MutableState scope, SnapshotStateList colors, SettingsPopupSpec.MenuButtonReorder reorder, FocusRequester selection, FocusRequester commit, int kind) {
        this.kind = kind;
        this.state = state;
        this.scope = scope;
        this.colors = colors;
        this.reorder = reorder;
        this.selection = selection;
        this.commit = commit;
    }

    @Override
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                LazyItemScope $this$BoxWithConstraints = (LazyItemScope) scopeArg;
                Composer composer = (Composer) composerArg;
                int changed = ((Integer) changedArg).intValue();
                // The item scope and the caller's Integer are never used; the row always gets 0 as
                // its flags.
                SettingsPopupKt.moveSelectedUpRow(this.state, this.scope, this.colors, this.reorder, this.selection, this.commit, composer, 0);
                return Unit.INSTANCE;
            }
            default: {
                LazyItemScope boxScope = (LazyItemScope) scopeArg;
                Composer composer = (Composer) composerArg;
                int changed = ((Integer) changedArg).intValue();
                SettingsPopupKt.moveSelectedDownRow(this.state, this.scope, this.colors, this.reorder, this.selection, this.commit, composer, 0);
                return Unit.INSTANCE;
            }
        }
    }
}
