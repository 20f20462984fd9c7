/*
 * Runs one focus request against a single state object when invoked with no arguments. The
 * caller's variant chooses among thirty target functions: 0 to 6 address parts of the search
 * screen, 7 to 23 the playlist settings dialogs, and 24 onward the support dialogs. Every branch
 * passes the same state and returns the target's result unchanged, so one instance always sends
 * focus to the same place.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class SearchActionCallback implements jb.a_2 {

    // Picks which of the merged callbacks invoke() runs.
    public final int variant;
    /**
     * The only data carried besides variant. What a branch does depends only on this object and on
     * the function the variant selects.
     */
    public final m1.y_2 state;

    public SearchActionCallback(m1.y_2 state, int variant) {
        this.variant = variant;
        this.state = state;
    }

    @Override()
    public final java.lang.Object invoke() {
        // variant is final and has no range check, so repeated invokes on one instance always take
        // the same branch.
        switch (variant) {
            case 0: {
                // Variants 0 to 6 cover the search screen in this order: input, results, filters,
                // history, keyboard, suggestions and header.
                return com.nordavex.nerdypopcorn.ui.screens.SearchScreenKt.focusSearchInput(state);
            }
            case 1: {
                return com.nordavex.nerdypopcorn.ui.screens.SearchScreenKt.focusSearchResults(state);
            }
            case 2: {
                return com.nordavex.nerdypopcorn.ui.screens.SearchScreenKt.focusSearchFilters(state);
            }
            case 3: {
                return com.nordavex.nerdypopcorn.ui.screens.SearchScreenKt.focusSearchHistory(state);
            }
            case 4: {
                return com.nordavex.nerdypopcorn.ui.screens.SearchScreenKt.focusSearchKeyboard(state);
            }
            case 5: {
                return com.nordavex.nerdypopcorn.ui.screens.SearchScreenKt.focusSearchSuggestions(state);
            }
            case 6: {
                return com.nordavex.nerdypopcorn.ui.screens.SearchScreenKt.focusSearchHeader(state);
            }
            case 7: {
                // Variants 7 to 23 cover the playlist dialogs: the name, URL, server, credential
                // and EPG URL fields, then the buttons, type selector, list, title and back
                // button.
                return com.nordavex.nerdypopcorn.ui.screens.SettingsPlaylistDialogsKt.focusPlaylistName(state);
            }
            case 8: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsPlaylistDialogsKt.focusPlaylistUrl(state);
            }
            case 9: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsPlaylistDialogsKt.focusPlaylistServer(state);
            }
            case 10: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsPlaylistDialogsKt.focusPlaylistUsername(state);
            }
            case 11: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsPlaylistDialogsKt.focusPlaylistPassword(state);
            }
            case 12: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsPlaylistDialogsKt.focusPlaylistEpgUrl(state);
            }
            case 13: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsPlaylistDialogsKt.focusPlaylistSaveButton(state);
            }
            case 14: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsPlaylistDialogsKt.focusPlaylistCancelButton(state);
            }
            case 15: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsPlaylistDialogsKt.focusPlaylistDeleteButton(state);
            }
            case 16: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsPlaylistDialogsKt.focusPlaylistTestButton(state);
            }
            case 17: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsPlaylistDialogsKt.focusPlaylistTypeSelector(state);
            }
            case 18: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsPlaylistDialogsKt.focusPlaylistList(state);
            }
            case 19: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsPlaylistDialogsKt.focusPlaylistAddButton(state);
            }
            case 20: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsPlaylistDialogsKt.focusPlaylistEditButton(state);
            }
            case 21: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsPlaylistDialogsKt.focusPlaylistRefreshButton(state);
            }
            case 22: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsPlaylistDialogsKt.focusPlaylistDialogTitle(state);
            }
            case 23: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsPlaylistDialogsKt.focusPlaylistBackButton(state);
            }
            case 24: {
                // Variants 24 to 28 and the default go to SettingsSupportDialogsKt.
                return com.nordavex.nerdypopcorn.ui.screens.SettingsSupportDialogsKt.focusSupportMessage(state);
            }
            case 25: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsSupportDialogsKt.focusSupportEmail(state);
            }
            case 26: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsSupportDialogsKt.focusSupportSendButton(state);
            }
            case 27: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsSupportDialogsKt.focusSupportCancelButton(state);
            }
            case 28: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsSupportDialogsKt.focusSupportLogToggle(state);
            }
            // Catches 29 and any other unmatched value, negatives included, so any variant outside
            // 0 to 28 focuses the support close button.
            default: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsSupportDialogsKt.focusSupportCloseButton(state);
            }
        }
    }
}
