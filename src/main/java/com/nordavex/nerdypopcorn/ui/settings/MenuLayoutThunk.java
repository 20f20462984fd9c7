/*
 * Defers one read of the captured menu layout until invoke() runs. Kind 0 yields the layout
 * summary and every other kind yields the isAdvancedActionsVisible result, each returned
 * unchanged.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function0;

import com.nordavex.nerdypopcorn.settings.MenuLayout;

public final class MenuLayoutThunk implements Function0 {
    public final MenuLayout menuLayout;
    // Selects which call invoke() makes.
    public final int kind;

    public MenuLayoutThunk(MenuLayout menuLayout, int i) {
        this.kind = i;
        this.menuLayout = menuLayout;
    }

    @Override
    public final Object invoke() {
        return switch (this.kind) {
            case 0 -> RemoteMenusSettingsSchemaKt.getMenuLayoutSummary(this.menuLayout);
            default -> RemoteMenusSettingsSchemaKt.isAdvancedActionsVisible(this.menuLayout);
        };
    }
}
