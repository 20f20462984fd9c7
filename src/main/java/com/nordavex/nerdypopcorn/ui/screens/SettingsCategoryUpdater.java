/*
 * Captures a category scope, a query string and a list. When applied to an AppSettings value, it
 * returns whatever SettingsViewModel produces for them: updateCategory for kind 0,
 * updateCategoryList for any other kind.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.settings.AppSettings;

import kotlin.jvm.functions.Function1;

import java.util.List;

// Settings update lambda; kind selects which SettingsViewModel transformation is applied.
public final class SettingsCategoryUpdater implements Function1 {
    public final int kind;
    public final ManagedCategoryScope scope;
    public final String query;
    public final List list;

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            // Both branches pass the same three fields in the same order with the settings
            // argument last, and an argument that is not AppSettings throws ClassCastException.
            case 0: {
                return SettingsViewModel.updateCategory(
                        this.scope,
                        this.query,
                        this.list,
                        (AppSettings) p1
                );
            }
            default: {
                return SettingsViewModel.updateCategoryList(
                        this.scope,
                        this.query,
                        this.list,
                        (AppSettings) p1
                );
            }
        }
    }

    public SettingsCategoryUpdater(ManagedCategoryScope scope, String query, List list, int kind) {
        this.kind = kind;
        this.scope = scope;
        this.query = query;
        this.list = list;
    }
}
