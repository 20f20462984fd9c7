/*
 * A VOD restore must wait only while no category id is selected, that is, while it is null.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class VodRestorePolicyKt {
    public static final boolean vodRestoreMustWaitForCategory(final String selectedCategoryId) {
        return selectedCategoryId == null;
    }
}
