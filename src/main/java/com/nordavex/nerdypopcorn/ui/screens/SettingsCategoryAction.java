/*
 * Forwards one invoke argument, together with two booleans and three captured objects, either to
 * the settings category focus handler or to the VOD library card function. Two constructors fix
 * the variant: the first stores three r0.a1_2 values, the second a one-argument callback, a
 * catalog item and a two-argument callback, all in the same three Object fields.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.VodCatalogItem;
import com.nordavex.nerdypopcorn.settings.SettingsCategory;

public final class SettingsCategoryAction implements jb.c_2 {
    // Selects which screen function invoke() forwards to; the object fields hold that variant's arguments.
    public final int variant;
    public final Object handler;
    public final Object subject;
    public final boolean isFocused;
    public final boolean isSelected;
    public final Object listener;

    public SettingsCategoryAction(boolean z, boolean z2, r0.a1_2 firstState, r0.a1_2 secondState, r0.a1_2 thirdState) {
        this.variant = 0;
        this.isFocused = z;
        this.isSelected = z2;
        this.handler = firstState;
        this.subject = secondState;
        this.listener = thirdState;
    }

    public SettingsCategoryAction(jb.c_2 oneArgCallback, VodCatalogItem vodCatalogItem, boolean z, boolean z2, jb.e_2 twoArgCallback) {
        this.variant = 1;
        this.handler = oneArgCallback;
        this.subject = vodCatalogItem;
        this.isFocused = z;
        this.isSelected = z2;
        this.listener = twoArgCallback;
    }

    @Override
    public final Object invoke(Object obj) {
        // Variant 0 casts the argument to SettingsCategory and the three fields to r0.a1_2; any
        // other variant casts the argument to y.q_2 and the fields to the second constructor's
        // types, so the variant and the stored objects must agree.
        switch (this.variant) {
            case 0:
                return SettingsScreenKt.settingsCategoryFocusHandler(this.isFocused, this.isSelected, (r0.a1_2) this.handler, (r0.a1_2) this.subject, (r0.a1_2) this.listener, (SettingsCategory) obj);
            default:
                return VodLibraryScreenKt.vodLibraryCard((jb.c_2) this.handler, (VodCatalogItem) this.subject, this.isFocused, this.isSelected, (jb.e_2) this.listener, (y.q_2) obj);
        }
    }
}
