package com.nordavex.nerdypopcorn.ui.components;

import kotlin.enums.EnumEntries;

import vc.d_2;

public enum BrandedInputBackKeyAction {
    ExitEditing,
    ConsumeEditingRelease,
    AwaitNavigationRelease,
    NavigateBack,
    None;

    /**
     * Built once from values(), so order matches declaration order.
     */
    private static final EnumEntries $ENTRIES = d_2.p(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
