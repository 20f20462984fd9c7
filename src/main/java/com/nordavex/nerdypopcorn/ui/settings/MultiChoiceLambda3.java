/*
 * Supplies the content of two lazy-list items of a multi-choice popup as three-argument functions:
 * kind 0 draws the select-all row, and every other kind draws the deselect-all row. Both rows
 * receive the same captured option list, empty-allowed flag, spec, choice-state map and enabled
 * flag, so they work from one shared selection map.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.snapshots.SnapshotStateMap;
import kotlin.jvm.functions.Function3;

import java.util.List;

public final class MultiChoiceLambda3 implements Function3 {
    public final int kind;
    public final List list;
    public final boolean allowEmpty;
    public final SettingsPopupSpec.MultiChoice choice;
    public final SnapshotStateMap state;
    public final boolean enabled;

    public MultiChoiceLambda3(List list, boolean allowEmpty, SettingsPopupSpec.MultiChoice multiChoice, SnapshotStateMap choiceState, boolean enabled, int kind) {
        this.kind = kind;
        this.list = list;
        this.allowEmpty = allowEmpty;
        this.choice = multiChoice;
        this.state = choiceState;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                LazyItemScope modalContent = (LazyItemScope) scopeArg;
                Composer $composer = (Composer) composerArg;
                int $changed = ((Integer) changedArg).intValue();
                // The item scope and the caller's Integer are unpacked but never used; the row is
                // always called with 0 as its flags.
                SettingsPopupKt.multiChoiceSelectAllRow(this.list, this.allowEmpty, this.choice, this.state, this.enabled, $composer, 0);
                return Unit.INSTANCE;
            }
            default: {
                LazyItemScope $this$BoxWithConstraints = (LazyItemScope) scopeArg;
                Composer composer = (Composer) composerArg;
                int changed = ((Integer) changedArg).intValue();
                // As in kind 0, the incoming flags are ignored and 0 is passed.
                SettingsPopupKt.multiChoiceDeselectAllRow(this.list, this.allowEmpty, this.choice, this.state, this.enabled, composer, 0);
                return Unit.INSTANCE;
            }
        }
    }
}
