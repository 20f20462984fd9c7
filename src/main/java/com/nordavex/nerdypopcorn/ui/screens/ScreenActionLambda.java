/*
 * Adapts one captured no-argument action into a one-argument callback for focus changes and
 * episode selection across the favourites, player, search and settings screens. The case index
 * picks the screen helper, which receives the action together with the incoming value cast to the
 * type that helper expects.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.compose.ui.focus.FocusState;

import com.nordavex.nerdypopcorn.domain.VodPlaybackMetadata;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ScreenActionLambda implements Function1 {
    public final int caseIndex;
    public final Function0 action;

    public ScreenActionLambda(Function0 action, int caseIndex) {
        this.caseIndex = caseIndex;
        this.action = action;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.caseIndex) {
            case 0:
                return FavoritesScreenKt.onFavoritesFocusChanged(action, (FocusState) value);
            case 1:
                // Only this case expects a VodPlaybackMetadata.Episode; every other case casts the
                // argument to FocusState.
                return PlayerScreenKt.onEpisodeSelected(action, (VodPlaybackMetadata.Episode) value);
            case 2:
                return SearchScreenKt.onFirstSearchFocusChanged(action, (FocusState) value);
            case 3:
                return SearchScreenKt.onSecondSearchFocusChanged(action, (FocusState) value);
            case 4:
                return SearchScreenKt.onThirdSearchFocusChanged(action, (FocusState) value);
            case 5:
                return SearchScreenKt.onFourthSearchFocusChanged(action, (FocusState) value);
            // Any index from 6 upward, or below 0, reaches the settings focus handler.
            default:
                return SettingsScreenKt.onSettingsFocusChanged(action, (FocusState) value);
        }
    }
}
