/*
 * Returns one value taken from a settings object by forwarding it to a static SettingsViewModel
 * method. An integer fixed at construction picks which method is called. A caller builds one
 * instance per method and then calls invoke with the object to read. The instance holds nothing
 * but that integer, so the argument goes straight to the chosen method.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.settings.MenuLayout;

public final class AppSettingsSelector implements jb.c_2 {
    /**
     * Picks the branch in invoke. It is final, so an instance always forwards to the same method.
     * Values 0 to 28 each name a case, and every other value falls to the default branch.
     */
    public final int kind;

    public AppSettingsSelector(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        // Each case casts the argument before forwarding, so an argument of the wrong type throws
        // ClassCastException here rather than inside SettingsViewModel. A null argument passes the
        // cast and reaches the method unchanged.
        switch (this.kind) {
            case 0:
                return SettingsViewModel.selectLanguage((AppSettings) obj);
            case 1:
                return SettingsViewModel.selectTheme((AppSettings) obj);
            case 2:
                return SettingsViewModel.selectStartScreen((AppSettings) obj);
            case 3:
                return SettingsViewModel.selectMenuLayout((AppSettings) obj);
            case 4:
                return SettingsViewModel.selectChannelSorting((AppSettings) obj);
            case 5:
                return SettingsViewModel.selectTimeFormat((AppSettings) obj);
            case 6:
                return SettingsViewModel.selectEpgDays((AppSettings) obj);
            case 7:
                return SettingsViewModel.selectAutoplay((AppSettings) obj);
            case 8:
                return SettingsViewModel.selectBufferSize((AppSettings) obj);
            case 9:
                // Kind 9 is the only case that expects a MenuLayout instead of AppSettings.
                // Passing AppSettings with kind 9, or a MenuLayout with any other kind, fails the
                // cast.
                return SettingsViewModel.selectMenuLayoutKey((MenuLayout) obj);
            case 10:
                return SettingsViewModel.selectPlayerEngine((AppSettings) obj);
            case 11:
                return SettingsViewModel.selectAspectRatio((AppSettings) obj);
            case 12:
                return SettingsViewModel.selectSubtitleLanguage((AppSettings) obj);
            case 13:
                return SettingsViewModel.selectAudioLanguage((AppSettings) obj);
            case 14:
                return SettingsViewModel.selectParentalControl((AppSettings) obj);
            case 15:
                return SettingsViewModel.selectHiddenCategories((AppSettings) obj);
            case 16:
                return SettingsViewModel.selectFavoritesOnly((AppSettings) obj);
            case 17:
                return SettingsViewModel.selectShowClock((AppSettings) obj);
            case 18:
                return SettingsViewModel.selectShowChannelNumbers((AppSettings) obj);
            case 19:
                return SettingsViewModel.selectRememberLastChannel((AppSettings) obj);
            case 20:
                return SettingsViewModel.selectAutoUpdate((AppSettings) obj);
            case 21:
                return SettingsViewModel.selectEpgRefreshInterval((AppSettings) obj);
            case 22:
                return SettingsViewModel.selectDecoderMode((AppSettings) obj);
            case 23:
                return SettingsViewModel.selectFontScale((AppSettings) obj);
            case 24:
                return SettingsViewModel.selectRecordingFolder((AppSettings) obj);
            case 25:
                return SettingsViewModel.selectCatchupEnabled((AppSettings) obj);
            case 26:
                return SettingsViewModel.selectSportsEnabled((AppSettings) obj);
            case 27:
                return SettingsViewModel.selectVodEnabled((AppSettings) obj);
            case 28:
                return SettingsViewModel.selectAnimationsEnabled((AppSettings) obj);
            // Reached for kind 29 and for any value outside 0 to 28, for example 30 or -1. An
            // unlisted kind therefore still returns the selectDebugOverlay result rather than
            // throwing.
            default:
                return SettingsViewModel.selectDebugOverlay((AppSettings) obj);
        }
    }
}
