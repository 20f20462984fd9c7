/*
 * Four outcomes of a back press in a login text input: hide the keyboard and keep focus, return to
 * source type, drop input focus, or nothing.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public enum XtreamLoginTextInputBackAction {
    HideKeyboardKeepFocus,
    ReturnToSourceType,
    DismissInputFocus,
    NoOp;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries<XtreamLoginTextInputBackAction> getEntries() {
        return $ENTRIES;
    }
}
