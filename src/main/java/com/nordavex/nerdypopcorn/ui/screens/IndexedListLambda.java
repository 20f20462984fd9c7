/*
 * Wraps one list in a one-argument Kotlin function. Depending on selector, it forwards that list
 * either with an Integer index to a guide helper (selectors 0 to 2) or with an AppSettings value
 * to a settings helper (3 and above), and returns the helper's result.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.settings.AppSettings;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class IndexedListLambda implements Function1 {
    // Chooses which lambda body invoke() runs.
    public final int selector;
    public final List items;

    public IndexedListLambda(List items, int selector) {
        this.selector = selector;
        this.items = items;
    }

    @Override
    public final Object invoke(Object value) {
        // The argument is cast to suit the branch, so calling a selector-3 instance with an
        // Integer throws ClassCastException, while a null argument passes through the cast as
        // null.
        switch (this.selector) {
            case 0:
                return GuideScreenKt$GuideContent$24$1.isValidIndex((Integer) value, this.items);
            case 1:
                return GuideScreenKt.guideIndexedLookup((Integer) value, this.items);
            case 2:
                return GuideScreenKt.guideIndexedLookupSecondary((Integer) value, this.items);
            case 3:
                return SettingsScreenKt.applyListToSettings(this.items, (AppSettings) value);
            default:
                return SettingsScreenKt.applyListToSettingsSecondary(this.items, (AppSettings) value);
        }
    }
}
