/*
 * Stores the four popup arguments and the original changed flags so the same popup call can be
 * repeated later from a callback that takes a composer and an int. Only the composer argument it
 * receives is forwarded.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;
import androidx.compose.runtime.RecomposeScopeImplKt;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Recompose callbacks of the settings popup (one per exit point) and of the custom theme popup.
 * Each reruns the popup with the captured values and the captured flags marked as changed.
 */
public final class SettingsPopupWrapperLambda implements Function2 {
    public final int caseIndex;
    public final long color;
    public final SettingsPopupSpec spec;
    public final Function0 onClick;
    public final Function0 onSecondaryClick;
    /**
     * The changed bits of the original call. invoke ORs in bit 0 before passing them through
     * updateChangedFlags, so flags of 6 reach that function as 7.
     */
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
        // Indexes 0, 1 and 2 make the identical SettingsPopup call, so which of them an instance
        // holds does not change what is redrawn.
        switch (this.caseIndex) {
            case 0:
                SettingsPopupKt.SettingsPopup(this.color, this.spec, this.onClick, this.onSecondaryClick, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 1:
                SettingsPopupKt.SettingsPopup(this.color, this.spec, this.onClick, this.onSecondaryClick, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 2:
                SettingsPopupKt.SettingsPopup(this.color, this.spec, this.onClick, this.onSecondaryClick, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            // Index 3 and any other value, negatives included, cast spec to CustomThemeEditor, so
            // a spec of another subtype here throws ClassCastException.
            default:
                CustomThemeSettingsPopupKt.CustomThemeSettingsPopup(this.color, (SettingsPopupSpec.CustomThemeEditor) this.spec, this.onClick, this.onSecondaryClick, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
        }
    }
}
