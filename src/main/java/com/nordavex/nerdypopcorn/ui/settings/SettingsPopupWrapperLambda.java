package com.nordavex.nerdypopcorn.ui.settings;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * This class wraps four composable popup bodies that all take the same captured values. The flags
 * value is passed through unchanged to each one.
 */
public final class SettingsPopupWrapperLambda implements Function2 {
    public final int caseIndex;
    public final long color;
    public final SettingsPopupSpec spec;
    public final Function0 onClick;
    public final Function0 onSecondaryClick;
    public final int flags;

    public SettingsPopupWrapperLambda(long j, SettingsPopupSpec settingsPopupSpec, Function0 onClick, Function0 onSecondaryClick, int flags, int i) {
        this.caseIndex = i;
        this.color = j;
        this.spec = settingsPopupSpec;
        this.onClick = onClick;
        this.onSecondaryClick = onSecondaryClick;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.caseIndex) {
            case 0:
                return SettingsPopupKt.c0(this.color, this.spec, this.onClick, this.onSecondaryClick, this.flags, (Composer) composer, (Integer) changed);
            case 1:
                return SettingsPopupKt.H0(this.color, this.spec, this.onClick, this.onSecondaryClick, this.flags, (Composer) composer, (Integer) changed);
            case 2:
                return SettingsPopupKt.b(this.color, this.spec, this.onClick, this.onSecondaryClick, this.flags, (Composer) composer, (Integer) changed);
            // Only the default branch casts spec to CustomThemeEditor, so that index must only be
            // paired with that spec type.
            default:
                return CustomThemeSettingsPopupKt.g(this.color, (SettingsPopupSpec.CustomThemeEditor) this.spec, this.onClick, this.onSecondaryClick, this.flags, (Composer) composer, (Integer) changed);
        }
    }
}
