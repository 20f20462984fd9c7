/*
 * Holds the arguments for one of two two-argument content calls, the favorites header or the
 * channel sorting dialog, and forwards them when invoked. Each constructor fixes its own branch,
 * so the runtime types of the shared Object fields always match the casts in invoke. The tokens
 * field is the only one typed the same in both layouts.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.settings.ChannelSortingDefault;
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens;
import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens;

import java.util.List;

public final class FavoritesDialogContent implements jb.e_2 {
    public final int branch;

    public final Object capturedFirst; // c0.d_2 or List
    public final Object capturedSecond; // NerdyTvDesignTokens or SettingsViewModel
    public final Object capturedThird; // String or ChannelSortingDefault
    public final AppearanceTokens tokens;

    /**
     * Branch 0, the favorites header: the shape, design tokens and String are stored in first,
     * second and third order, which is how case 0 passes them.
     */
    public FavoritesDialogContent(c0.d_2 shape, NerdyTvDesignTokens nerdyTvDesignTokens, AppearanceTokens appearanceTokens, String str) {
        this.branch = 0;
        this.capturedFirst = shape;
        this.capturedSecond = nerdyTvDesignTokens;
        this.tokens = appearanceTokens;
        this.capturedThird = str;
    }

    /**
     * Branch 1, the channel sorting dialog: capturedSecond holds the settings view model here,
     * where branch 0 keeps its design tokens.
     */
    public FavoritesDialogContent(AppearanceTokens tokens, List list, SettingsViewModel settingsViewModel, ChannelSortingDefault channelSortingDefault) {
        this.branch = 1;
        this.tokens = tokens;
        this.capturedFirst = list;
        this.capturedSecond = settingsViewModel;
        this.capturedThird = channelSortingDefault;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.branch) {
            case 0:
                // The second call argument is unboxed with intValue, so a null Integer throws
                // NullPointerException before the header helper runs.
                return FavoritesScreenKt.favoritesHeaderContent((c0.d_2) this.capturedFirst, (NerdyTvDesignTokens) this.capturedSecond, this.tokens, (String) this.capturedThird, (r0.k_2) obj, ((Integer) obj2).intValue());
            default:
                return SettingsSupportDialogsKt.channelSortingDialogContent(this.tokens, (List) this.capturedFirst, (SettingsViewModel) this.capturedSecond, (ChannelSortingDefault) this.capturedThird, (r0.k_2) obj, ((Integer) obj2).intValue());
        }
    }
}
