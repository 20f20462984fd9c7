/*
 * Packages the captured values for one of four composable row or list-item bodies and replays them
 * when invoked with a scope, a Composer and an Integer. Four constructors each fix a mode and fill
 * the shared untyped fields first to fourth with different types. invoke casts them back according
 * to mode, so a field's meaning depends on which constructor built the object. The two
 * FocusRequester fields are typed and used by all four modes.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.player.PlaybackUiState;
import com.nordavex.nerdypopcorn.ui.settings.SettingsPopupKt;
import com.nordavex.nerdypopcorn.ui.settings.SettingsPopupSpec;
import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens;

import java.util.Map;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.focus.FocusRequester;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class PlaybackOverlayLambda implements Function3 {
    public final int mode;

    /**
     * Design tokens in modes 0 to 2, a MutableState in mode 3.
     */
    public final Object first;
    /**
     * A String in modes 0 and 1, a PlaybackUiState in mode 2, a SnapshotStateList in mode 3.
     */
    public final Object second;
    public final FocusRequester focusRequester;
    /**
     * A String in mode 0, a Function0 in modes 1 and 2, a MenuButtonReorder spec in mode 3.
     */
    public final Object third;
    public final FocusRequester secondFocusRequester;
    /**
     * A Function1 in mode 0, a Function0 in modes 1 and 2, a Map in mode 3.
     */
    public final Object fourth;

    public PlaybackOverlayLambda(NerdyTvDesignTokens nerdyTvDesignTokens, PlaybackUiState playbackUiState, Function0 action, FocusRequester focusRequester, Function0 action2, FocusRequester focusRequester2) {
        this.mode = 2;
        this.first = nerdyTvDesignTokens;
        this.second = playbackUiState;
        this.third = action;
        this.focusRequester = focusRequester;
        this.fourth = action2;
        this.secondFocusRequester = focusRequester2;
    }

    /**
     * The callback is stored in fourth and the second string in third, the reverse of their
     * parameter order, which matches how case 0 reads them back.
     */
    public PlaybackOverlayLambda(NerdyTvDesignTokens nerdyTvDesignTokens, String str, FocusRequester focusRequester, Function1 oneArgCallback, String str2, FocusRequester focusRequester2) {
        this.mode = 0;
        this.first = nerdyTvDesignTokens;
        this.second = str;
        this.focusRequester = focusRequester;
        this.fourth = oneArgCallback;
        this.third = str2;
        this.secondFocusRequester = focusRequester2;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // The local names are crossed: focusRequester here holds secondFocusRequester, and
        // focusRequester2 holds the first requester. In each target call the first requester
        // therefore appears earlier in the argument list than the second.
        FocusRequester focusRequester = this.secondFocusRequester;
        FocusRequester focusRequester2 = this.focusRequester;
        switch (this.mode) {
            case 0:
                NerdyTvDesignTokens tokens = (NerdyTvDesignTokens)this.first;
                String str = (String)this.second;
                Function1 oneArgCallback = (Function1)this.fourth;
                String str2 = (String)this.third;
                RowScope scope = (RowScope)obj;
                Composer composer = (Composer)obj2;
                int changed = (Integer)obj3;
                return LiveTrackControlCardsOverlayKt.composeOverlayPanel(tokens, str, focusRequester2, oneArgCallback, str2, focusRequester, scope, composer, changed);
            case 1:
                String str3 = (String)this.second;
                NerdyTvDesignTokens nerdyTvDesignTokens = (NerdyTvDesignTokens)this.first;
                Function0 action = (Function0)this.third;
                Function0 action2 = (Function0)this.fourth;
                RowScope scope2 = (RowScope)obj;
                Composer composer2 = (Composer)obj2;
                int changed2 = (Integer)obj3;
                // Argument order differs from the mode 1 constructor: the string comes before the
                // tokens, and the first requester sits between the two actions.
                return LiveTvSelectOverlayKt.actionButtonsContent(str3, nerdyTvDesignTokens, action, focusRequester2, action2, focusRequester, scope2, composer2, changed2);
            case 2:
                return VodPlayerOverlayKt.errorPanelContent((NerdyTvDesignTokens)this.first, (PlaybackUiState)this.second, (Function0)this.third, focusRequester2, (Function0)this.fourth, focusRequester, (RowScope)obj, (Composer)obj2, (Integer)obj3);
            // Reached by mode 3 and by any other value. Here the first invoke argument is cast to
            // LazyItemScope rather than RowScope.
            default:
                MutableState mutableState = (MutableState)this.first;
                SnapshotStateList stateList = (SnapshotStateList)this.second;
                SettingsPopupSpec.MenuButtonReorder menuButtonReorder = (SettingsPopupSpec.MenuButtonReorder)this.third;
                Map map = (Map)this.fourth;
                LazyItemScope itemScope = (LazyItemScope)obj;
                Composer composer3 = (Composer)obj2;
                int changed3 = (Integer)obj3;
                // The first requester leads the argument list here, ahead of the state values,
                // unlike the three row cases.
                return SettingsPopupKt.menuButtonReorderItems(focusRequester2, mutableState, stateList, menuButtonReorder, map, focusRequester, itemScope, composer3, changed3);
        }
    }

    /**
     * Sets mode 1; its parameters list both actions ahead of both requesters.
     */
    public PlaybackOverlayLambda(NerdyTvDesignTokens nerdyTvDesignTokens, String str, Function0 action, Function0 action2, FocusRequester focusRequester, FocusRequester focusRequester2) {
        this.mode = 1;
        this.second = str;
        this.first = nerdyTvDesignTokens;
        this.third = action;
        this.focusRequester = focusRequester;
        this.fourth = action2;
        this.secondFocusRequester = focusRequester2;
    }

    public PlaybackOverlayLambda(FocusRequester focusRequester, MutableState mutableState, SnapshotStateList stateList, SettingsPopupSpec.MenuButtonReorder menuButtonReorder, Map map, FocusRequester focusRequester2) {
        this.mode = 3;
        this.focusRequester = focusRequester;
        this.first = mutableState;
        this.second = stateList;
        this.third = menuButtonReorder;
        this.fourth = map;
        this.secondFocusRequester = focusRequester2;
    }
}
