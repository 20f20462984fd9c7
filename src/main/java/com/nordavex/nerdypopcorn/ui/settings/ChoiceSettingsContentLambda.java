/*
 * Packs three list-row composables of the settings choice popups into one three-argument callback,
 * and the constructor used fixes which row is drawn: a single-choice option row, a multi-choice
 * option row, or the multi-choice confirm row. Each constructor writes caseIndex together with its
 * own layout of the shared Object fields. invoke casts those fields back by that index, so the
 * casts depend on each constructor keeping its pairing.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.snapshots.SnapshotStateMap;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import java.util.List;

public final class ChoiceSettingsContentLambda implements Function3 {
    // Selects which of the merged lambda bodies runs.
    public final int caseIndex;
    /**
     * Holds the SettingOption in cases 0 and 1 and the MultiChoice spec in case 2.
     */
    public final Object primary;
    /**
     * Holds the SingleChoice spec in case 0 and the selection map in cases 1 and 2.
     */
    public final Object secondary;
    public final List options;
    public final int index;
    /**
     * Holds the onSelect callback in cases 0 and 2 and the MultiChoice spec in case 1.
     */
    public final Object extra;

    public ChoiceSettingsContentLambda(SettingOption option, SettingsPopupSpec.SingleChoice spec, List options, int index,
            Function0 onSelect) {
        this.caseIndex = 0;
        this.primary = option;
        this.secondary = spec;
        this.options = options;
        this.index = index;
        this.extra = onSelect;
    }

    @Override
    public final Object invoke(Object receiver, Object composer, Object changed) {
        switch (this.caseIndex) {
            case 0:
                {
                    SettingOption option = (SettingOption) this.primary;
                    SettingsPopupSpec.SingleChoice spec = (SettingsPopupSpec.SingleChoice) this.secondary;
                    Function0 onSelect = (Function0) this.extra;
                    SettingsPopupKt.singleChoiceOptionRow(option, spec, this.options, this.index, onSelect, (Composer) composer, 0);
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    // Cases 1 and 2 both read a SnapshotStateMap from secondary. When instances
                    // are built over one map, a change made through an option row is visible to
                    // the confirm row.
                    SnapshotStateMap selection = (SnapshotStateMap) this.secondary;
                    SettingOption option = (SettingOption) this.primary;
                    SettingsPopupSpec.MultiChoice spec = (SettingsPopupSpec.MultiChoice) this.extra;
                    SettingsPopupKt.multiChoiceOptionRow(selection, option, spec, this.options, this.index, (Composer) composer, 0);
                    return Unit.INSTANCE;
                }
            default:
                {
                    SettingsPopupSpec.MultiChoice spec = (SettingsPopupSpec.MultiChoice) this.primary;
                    SnapshotStateMap selection = (SnapshotStateMap) this.secondary;
                    Function0 onSelect = (Function0) this.extra;
                    SettingsPopupKt.multiChoiceConfirmRow(spec, this.options, selection, onSelect, (Composer) composer, 0);
                    return Unit.INSTANCE;
                }
        }
    }

    public ChoiceSettingsContentLambda(SettingsPopupSpec.MultiChoice spec, int index, List options, SnapshotStateMap selection,
            Function0 onSelect) {
        this.caseIndex = 2;
        this.primary = spec;
        this.index = index;
        this.options = options;
        this.secondary = selection;
        this.extra = onSelect;
    }

    public ChoiceSettingsContentLambda(SnapshotStateMap selection, SettingOption option, SettingsPopupSpec.MultiChoice spec,
            List options, int index) {
        this.caseIndex = 1;
        this.secondary = selection;
        this.primary = option;
        this.extra = spec;
        this.options = options;
        this.index = index;
    }
}
