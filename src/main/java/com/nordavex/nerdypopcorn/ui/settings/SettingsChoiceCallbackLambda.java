package com.nordavex.nerdypopcorn.ui.settings;

import java.util.List;

/**
 * This class merges four one-argument callbacks. The meaning of spec, state and onChange depends
 * on caseIndex, and case 3 casts spec to jb.f_2 rather than a SettingsPopupSpec.
 */
public final class SettingsChoiceCallbackLambda implements jb.c_2 {
    // Selects which of the merged lambda bodies runs.
    public final int caseIndex;
    public final Object spec;
    public final Object state;
    public final Object onChange;

    public SettingsChoiceCallbackLambda(SettingsPopupSpec spec, Object state, Object onChange, int i) {
        this.caseIndex = i;
        this.spec = spec;
        this.state = state;
        this.onChange = onChange;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.caseIndex) {
            case 0:
                return CustomThemeSettingsPopupKt.e0((SettingsPopupSpec.CustomThemeEditor) this.spec, (jb.a_2) this.onChange,
                        (r0.a1_2) this.state, (String) obj);
            case 1:
                return SettingsPopupKt.G((SettingsPopupSpec.SingleChoice) this.spec, (List) this.state, (jb.a_2) this.onChange,
                        (y.q_2) obj);
            case 2:
                return SettingsPopupKt.T0((SettingsPopupSpec.ShortText) this.spec, (r0.a1_2) this.state,
                        (r0.a1_2) this.onChange, (String) obj);
            default:
                // In the default branch, onChange holds the SettingItem and state holds the m1.y_2
                // value, which is not what the field names say.
                return SettingsSchemaRendererKt.b((jb.f_2) this.spec, (SettingItem) this.onChange, (m1.y_2) this.state,
                        (SettingsPopupSpec) obj);
        }
    }

    /**
     * This constructor swaps the second and third parameters relative to the other constructor. A
     * caller must use whichever one stores state and onChange where its case reads them.
     */
    public SettingsChoiceCallbackLambda(Object spec, Object onChange, Object state, int i) {
        this.caseIndex = i;
        this.spec = spec;
        this.onChange = onChange;
        this.state = state;
    }
}
