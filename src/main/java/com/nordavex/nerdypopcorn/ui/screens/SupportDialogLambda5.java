/*
 * Captures settings state and view model, three focus requesters, an item-click callback and an
 * index. When invoked with a composer and an integer, it forwards them in the same order to
 * OnSourceFieldAction for mode 0 or to SupportDialogSecondary for any other mode.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import jb.IndexedKeyFunction;
import jb.OneArgCallback;
import m1.FocusRequester;
import r0.Composer;

public final class SupportDialogLambda5 implements IndexedKeyFunction {
    public final SettingsUiState settingsState;
    public final SettingsViewModel settingsViewModel;
    public final FocusRequester onFirst;
    public final FocusRequester onSecond;
    public final FocusRequester onThird;
    public final OneArgCallback onItemClick;
    /**
     * Passed on as given with no bounds check here, so its valid range is whatever the two target
     * functions accept.
     */
    public final int index;
    public final int mode;

    public SupportDialogLambda5(SettingsUiState settingsState, SettingsViewModel settingsViewModel, FocusRequester onFirst, FocusRequester onSecond, FocusRequester onThird, OneArgCallback onItemClick, int index, int mode) {
        this.mode = mode;
        this.settingsState = settingsState;
        this.settingsViewModel = settingsViewModel;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
        this.onThird = onThird;
        this.onItemClick = onItemClick;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composer, Object bitmask) {
        int mode = this.mode;

        // Both branches cast and unbox the same way. A first argument that is not a Composer
        // throws ClassCastException, and a null second argument throws NullPointerException,
        // before any target is called.
        switch (mode) {
            case 0 -> {
                Composer currentComposer = (Composer) composer;
                int changed = (Integer) bitmask;
                return SettingsSupportDialogsKt.OnSourceFieldAction(this.settingsState, this.settingsViewModel, this.onFirst, this.onSecond, this.onThird, this.onItemClick, this.index, currentComposer, changed);
            }
            default -> {
                Composer currentComposer = (Composer) composer;
                int changed = (Integer) bitmask;
                return SettingsSupportDialogsKt.SupportDialogSecondary(this.settingsState, this.settingsViewModel, this.onFirst, this.onSecond, this.onThird, this.onItemClick, this.index, currentComposer, changed);
            }
        }
    }
}
