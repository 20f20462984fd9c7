/*
 * Bundles one boolean, four untyped slots and a mode so that a single three-argument invoke can
 * forward to one of five functions in overlay and settings classes. Each constructor decides how
 * the slots are filled. The general constructor leaves the mode to the caller, and its slot types
 * fit modes 0 and 1. The other three hard-code modes 2, 3 and 4. At invoke time the slots are cast
 * to the types the chosen target needs and passed with the call's scope, composer and changed
 * values, so a mismatch between mode and slot contents appears only then, as a ClassCastException.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.data.GlobalProgressState;
import com.nordavex.nerdypopcorn.ui.screens.SettingsPlaylistDialogsKt;
import com.nordavex.nerdypopcorn.ui.screens.SettingsSupportDialogsKt;
import com.nordavex.nerdypopcorn.ui.screens.SettingsUiState;
import com.nordavex.nerdypopcorn.ui.screens.SettingsViewModel;
import com.nordavex.nerdypopcorn.ui.screens.SourceFocusTargets;
import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens;
import com.nordavex.nerdypopcorn.xtream.PlaylistContentType;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel;
import com.nordavex.nerdypopcorn.xtream.XtreamSource;

import jb.a_2;
import jb.f_2;

import r0.k_2;
import r0.p2_2;

import y.b_2;

public final class ModeSwitchOverlayLambda implements f_2 {
    /**
     * Passed to every target, but at a different position per mode: first in modes 0 and 1, fifth
     * in mode 2, third in mode 3, second in mode 4.
     */
    public final boolean flag;
    // The object slots hold different types depending on the mode.
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    // Selects which target invoke forwards to.
    public final int mode;

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        // Modes 0 to 3 match exactly. Any other value, including 4, negatives and numbers above 4,
        // reaches the default branch and calls reorderCategoryItems, so mode 7 behaves like mode
        // 4.
        switch (mode) {
            // Modes 0 and 1 both cast second to NerdyTvDesignTokens. Mode 0 wants an Integer in
            // third and a p2_2 in fourth and casts scope to w.u_2. Mode 1 wants two Strings and
            // casts scope to w.s_2.
            case 0:
                return GlobalProgressOverlayKt.boxProgressBar(flag, (GlobalProgressState) first, (NerdyTvDesignTokens) second, (Integer) third, (p2_2) fourth, (w.u_2) scope, (k_2) composer, (Integer) changed);
            case 1:
                return NerdyPassiveStatusOverlayKt.overlayContent(flag, (o1.t) first, (NerdyTvDesignTokens) second, (String) third, (String) fourth, (w.s_2) scope, (k_2) composer, (Integer) changed);
            // Modes 2 to 4 all cast scope to y.b_2, unlike modes 0 and 1.
            case 2:
                return SettingsPlaylistDialogsKt.playlistLoginDialogContent((SourceFocusTargets) first, (XtreamLoginUiState) second, (XtreamLoginViewModel) third, (a_2) fourth, flag, (b_2) scope, (k_2) composer, (Integer) changed);
            case 3:
                return SettingsSupportDialogsKt.SourceDetailsRows((XtreamSource) first, (SettingsUiState) second, flag, (XtreamLoginUiState) third, (SettingsViewModel) fourth, (b_2) scope, (k_2) composer, (Integer) changed);
            default:
                return SettingsSupportDialogsKt.reorderCategoryItems((PlaylistContentType) first, flag, (XtreamLoginUiState) second, (XtreamLoginViewModel) third, (XtreamSource) fourth, (b_2) scope, (k_2) composer, (Integer) changed);
        }
    }

    /**
     * Stores the tokens in the second slot, which modes 0 and 1 read as NerdyTvDesignTokens. With
     * mode 2 or higher, invoke casts that slot to XtreamLoginUiState or SettingsUiState instead.
     */
    public ModeSwitchOverlayLambda(boolean flag, Object first, NerdyTvDesignTokens tokens, Object third, Object fourth, int mode) {
        this.mode = mode;
        this.flag = flag;
        this.first = first;
        this.second = tokens;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Fixes mode 3. The source, uiState, loginState and viewModel fill the four slots in the order
     * SourceDetailsRows takes them, with flag passed between the second and third.
     */
    public ModeSwitchOverlayLambda(XtreamSource source, SettingsUiState uiState, boolean flag, XtreamLoginUiState loginState, SettingsViewModel viewModel) {
        this.mode = 3;
        this.first = source;
        this.second = uiState;
        this.flag = flag;
        this.third = loginState;
        this.fourth = viewModel;
    }

    /**
     * Fixes mode 4. The contentType lands in the first slot and the source in the last, matching
     * the argument order of reorderCategoryItems.
     */
    public ModeSwitchOverlayLambda(PlaylistContentType contentType, boolean flag, XtreamLoginUiState loginState, XtreamLoginViewModel viewModel, XtreamSource source) {
        this.mode = 4;
        this.first = contentType;
        this.flag = flag;
        this.second = loginState;
        this.third = viewModel;
        this.fourth = source;
    }

    /**
     * Fixes mode 2. The action goes in the fourth slot, and flag is passed after all four slots.
     */
    public ModeSwitchOverlayLambda(SourceFocusTargets focusTargets, XtreamLoginUiState loginState, XtreamLoginViewModel viewModel, a_2 action, boolean flag) {
        this.mode = 2;
        this.first = focusTargets;
        this.second = loginState;
        this.third = viewModel;
        this.fourth = action;
        this.flag = flag;
    }
}
