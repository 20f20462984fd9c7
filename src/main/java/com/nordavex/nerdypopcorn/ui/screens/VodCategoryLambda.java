/*
 * Captures a VOD category and a focus requester as a no-argument action that runs one of five
 * VodLibraryScreenKt focus actions with both, picked by the index fixed at construction. The same
 * category and requester pair can be wrapped several times with different indices to get distinct
 * actions.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.compose.ui.focus.FocusRequester;

import com.nordavex.nerdypopcorn.domain.VodCategory;

import kotlin.jvm.functions.Function0;

public final class VodCategoryLambda implements Function0 {
    public final int caseIndex;
    public final VodCategory category;
    public final FocusRequester focusRequester;

    public VodCategoryLambda(VodCategory category, FocusRequester focusRequester, int caseIndex) {
        this.caseIndex = caseIndex;
        this.category = category;
        this.focusRequester = focusRequester;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return VodLibraryScreenKt.firstCategoryFocusAction(category, focusRequester);
            case 1:
                return VodLibraryScreenKt.secondCategoryFocusAction(category, focusRequester);
            case 2:
                return VodLibraryScreenKt.thirdCategoryFocusAction(category, focusRequester);
            case 3:
                return VodLibraryScreenKt.fourthCategoryFocusAction(category, focusRequester);
            // Indices other than 0 to 3 all run the fifth action.
            default:
                return VodLibraryScreenKt.fifthCategoryFocusAction(category, focusRequester);
        }
    }
}
