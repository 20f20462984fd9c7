package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.lazy.grid.LazyGridScope;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.player.PlaybackMediaSessionLifecycle;
import com.nordavex.nerdypopcorn.settings.AppearanceSettings;
import com.nordavex.nerdypopcorn.ui.settings.CustomThemeSettingsPopupKt;
import com.nordavex.nerdypopcorn.ui.settings.SportsPreferencesPanelKt;
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Three panel bodies share one class. Each constructor fixes $primary and decides what the untyped
 * fields hold, so a field name does not tell you its content.
 */
public final class SettingsPanelLambda implements Function1 {
    // Selects which body invoke() runs; each constructor sets its own value.
    public final int $primary;
    public final Object stateN;
    public final Object stateO;
    public final Object stateP;
    public final Object stateQ;
    public final Object stateR;
    public final Object callbackT;
    public final Object stateS;

    public SettingsPanelLambda(PlaybackMediaSessionLifecycle playbackMediaSessionLifecycle, ExoPlayer exoPlayer, NppPlaybackRuntime nppPlaybackRuntime, MutableState mutableState, MutableState mutableState2, MutableLongState state, MutableState mutableState3) {
        super();
        this.$primary = 0;
        this.stateN = playbackMediaSessionLifecycle;
        this.stateO = exoPlayer;
        this.stateP = nppPlaybackRuntime;
        this.stateQ = mutableState;
        this.stateR = mutableState2;
        this.callbackT = state;
        this.stateS = mutableState3;
    }

    public SettingsPanelLambda(List list, List list2, Function1 callback, AppearanceSettings appearanceSettings, CoroutineScope scope, LazyListState listState, Function0 action) {
        super();
        this.$primary = 1;
        this.stateN = list;
        this.stateO = list2;
        this.stateP = callback;
        this.stateQ = appearanceSettings;
        this.stateR = scope;
        this.stateS = listState;
        this.callbackT = action;
    }

    /**
     * Storage is deliberately shuffled here. The tokens go in stateO, the set in stateP, and the
     * maps in stateS and callbackT. The default branch reads them back from those same slots.
     */
    public SettingsPanelLambda(List list, Set set, Map map, Map map2, MutableState mutableState, MutableState mutableState2, AppearanceTokens appearanceTokens) {
        super();
        this.$primary = 2;
        this.stateN = list;
        this.stateO = appearanceTokens;
        this.stateP = set;
        this.stateS = map;
        this.callbackT = map2;
        this.stateQ = mutableState;
        this.stateR = mutableState2;
    }

    @Override
    public final Object invoke(Object obj) {
        // The invoke argument's expected type depends on the branch: DisposableEffectScope for case 0, LazyListScope for
        // case 1, and LazyGridScope otherwise. Passing the wrong type throws ClassCastException.
        switch (this.$primary) {
            case 0 -> {
                return NerdyPopcornAppKt.observeMediaSession((PlaybackMediaSessionLifecycle)this.stateN, (ExoPlayer)this.stateO, (NppPlaybackRuntime)this.stateP, (MutableState)this.stateQ, (MutableState)this.stateR, (MutableLongState)this.callbackT, (MutableState)this.stateS, (DisposableEffectScope)obj);
            }
            case 1 -> {
                CustomThemeSettingsPopupKt.showCustomThemeSettings((List)this.stateN, (List)this.stateO, (Function1)this.stateP, (AppearanceSettings)this.stateQ, (CoroutineScope)this.stateR, (LazyListState)this.stateS, (Function0)this.callbackT, (LazyListScope)obj);
                return Unit.INSTANCE;
            }
            default -> {
                SportsPreferencesPanelKt.sportsPreferencesPanel((List)this.stateN, (AppearanceTokens)this.stateO, (Set)this.stateP, (Map)this.stateS, (Map)this.callbackT, (MutableState)this.stateQ, (MutableState)this.stateR, (LazyGridScope)obj);
                return Unit.INSTANCE;
            }
        }
    }
}
