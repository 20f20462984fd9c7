package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusRequester;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import java.util.List;

/**
 * This class merges four one-argument callbacks. The meaning of spec, state and onChange depends
 * on caseIndex, and case 3 casts spec to Function3 rather than a SettingsPopupSpec.
 */
public final class SettingsChoiceCallbackLambda implements Function1 {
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
                CustomThemeSettingsPopupKt.saveCustomTheme((SettingsPopupSpec.CustomThemeEditor) this.spec, (Function0) this.onChange,
                        (MutableState) this.state, (String) obj);
                return Unit.INSTANCE;
            case 1:
                SettingsPopupKt.singleChoiceListItems((LazyListScope) obj, (SettingsPopupSpec.SingleChoice) this.spec, (List) this.state,
                        (Function0) this.onChange);
                return Unit.INSTANCE;
            case 2:
                SettingsPopupKt.updateShortTextValue((SettingsPopupSpec.ShortText) this.spec, (MutableState) this.state,
                        (MutableState) this.onChange, (String) obj);
                return Unit.INSTANCE;
            default:
                // In the default branch, onChange holds the SettingItem and state holds the FocusRequester
                // value, which is not what the field names say.
                ((Function3) this.spec).invoke(((SettingItem) this.onChange).getId(), (SettingsPopupSpec) obj, (FocusRequester) this.state);
                return Unit.INSTANCE;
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
