package com.nordavex.nerdypopcorn.ui.settings;

import java.util.List;

/**
 * This class merges three composable item bodies for single-choice and multi-choice lists. Each
 * constructor fixes caseIndex and fills the primary, secondary and extra slots in the layout its
 * case reads.
 */
public final class ChoiceSettingsContentLambda implements jb.f_2 {
    // Selects which of the merged lambda bodies runs.
    public final int caseIndex;
    public final Object primary;
    public final Object secondary;
    public final List options;
    public final int index;
    public final Object extra;

    public ChoiceSettingsContentLambda(SettingOption option, SettingsPopupSpec.SingleChoice spec, List options, int index,
            jb.a_2 onSelect) {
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
                    jb.a_2 onSelect = (jb.a_2) this.extra;
                    return SettingsPopupKt.x(option, spec, this.options, this.index, onSelect, (y.b_2) receiver,
                            (r0.k_2) composer, (Integer) changed);
                }
            case 1:
                {
                    // In case 1, secondary holds the selection, primary holds the option, and
                    // extra holds the MultiChoice spec. This differs from case 2, where primary
                    // holds the spec.
                    f1.x_2 selection = (f1.x_2) this.secondary;
                    SettingOption option = (SettingOption) this.primary;
                    SettingsPopupSpec.MultiChoice spec = (SettingsPopupSpec.MultiChoice) this.extra;
                    return SettingsPopupKt.Y(selection, option, spec, this.options, this.index, (y.b_2) receiver,
                            (r0.k_2) composer, (Integer) changed);
                }
            default:
                {
                    SettingsPopupSpec.MultiChoice spec = (SettingsPopupSpec.MultiChoice) this.primary;
                    f1.x_2 selection = (f1.x_2) this.secondary;
                    jb.a_2 onSelect = (jb.a_2) this.extra;
                    return SettingsPopupKt.P(spec, this.index, this.options, selection, onSelect, (y.b_2) receiver,
                            (r0.k_2) composer, (Integer) changed);
                }
        }
    }

    /**
     * This constructor always selects case 2, the default branch. It stores the spec in primary
     * and the onSelect callback in extra.
     */
    public ChoiceSettingsContentLambda(SettingsPopupSpec.MultiChoice spec, int index, List options, f1.x_2 selection,
            jb.a_2 onSelect) {
        this.caseIndex = 2;
        this.primary = spec;
        this.index = index;
        this.options = options;
        this.secondary = selection;
        this.extra = onSelect;
    }

    /**
     * This constructor always selects case 1. Here extra holds the spec, not a callback.
     */
    public ChoiceSettingsContentLambda(f1.x_2 selection, SettingOption option, SettingsPopupSpec.MultiChoice spec,
            List options, int index) {
        this.caseIndex = 1;
        this.secondary = selection;
        this.primary = option;
        this.extra = spec;
        this.options = options;
        this.index = index;
    }
}
