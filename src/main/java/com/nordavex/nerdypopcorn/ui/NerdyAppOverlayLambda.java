package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.CoroutineScope;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.player.PlaybackUiState;
import com.nordavex.nerdypopcorn.ui.components.PlayerOverlayKt;
import com.nordavex.nerdypopcorn.ui.settings.CustomThemeSettingsPopupKt;
import com.nordavex.nerdypopcorn.ui.settings.SettingAction;
import com.nordavex.nerdypopcorn.ui.settings.SettingsPopupKt;
import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens;

import java.util.List;
import java.util.Map;

/**
 * Five overlay bodies share five untyped slots. The first constructor always selects case 0, and
 * the general one takes $primary from the caller.
 */
public final class NerdyAppOverlayLambda implements Function3 {
    // Selects which body invoke() runs.
    public final int $primary;
    public final Object callbackP;
    public final Object callbackR;
    public final Object stateN;
    public final Object stateO;
    public final Object stateQ;

    /**
     * The player is stored in stateQ and the last mutable state in callbackP. Case 0 reads them
     * back from those slots.
     */
    public NerdyAppOverlayLambda(MutableState mutableState, MutableState mutableState2, ExoPlayer exoPlayer, MutableLongState state, MutableState mutableState3) {
        super();
        this.$primary = 0;
        this.stateN = mutableState;
        this.stateO = mutableState2;
        this.stateQ = exoPlayer;
        this.callbackR = state;
        this.callbackP = mutableState3;
    }

    public NerdyAppOverlayLambda(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, int i) {
        super();
        this.$primary = i;
        this.stateN = obj;
        this.stateO = obj2;
        this.callbackP = obj3;
        this.stateQ = obj4;
        this.callbackR = obj5;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        final Composer composer = (Composer)obj2;
        final Integer changed = (Integer)obj3;
        // The Integer changed is passed on without unboxing, so a null is not rejected here. Each
        // case casts obj to a different receiver type.
        switch (this.$primary) {
            case 0 -> {
                NerdyPopcornAppKt.showNerdyAppOverlay((State)this.stateN, (MutableState)this.stateO, (ExoPlayer)this.stateQ, (MutableLongState)this.callbackR, (MutableState)this.callbackP, (Modifier)obj, composer, changed);
                return Unit.INSTANCE;
            }
            case 1 -> {
                PlayerOverlayKt.playerErrorPanelContent((NerdyTvDesignTokens)this.stateN, (PlaybackUiState)this.stateO, (Function0)this.callbackP, (FocusRequester)this.stateQ, (Function0)this.callbackR, (BoxScope)obj, composer, changed);
                return Unit.INSTANCE;
            }
            case 2 -> {
                CustomThemeSettingsPopupKt.customThemeSettingsContent((List)this.stateN, (List)this.stateO, (Function0)this.callbackP, (CoroutineScope)this.stateQ, (LazyListState)this.callbackR, (LazyItemScope)obj, composer, changed);
                return Unit.INSTANCE;
            }
            case 3 -> {
                SettingsPopupKt.settingsPopupItem((SettingAction)this.stateN, (Map)this.stateO, (Function0)this.callbackP, (List)this.stateQ, (FocusRequester)this.callbackR, (LazyItemScope)obj, composer, changed);
                return Unit.INSTANCE;
            }
            // Every $primary of 4 or more lands here, with stateN read as FocusRequester and callbackP as
            // SnapshotStateList.
            default -> {
                SettingsPopupKt.settingsPopupContent((FocusRequester)this.stateN, (Function0)this.stateO, (SnapshotStateList)this.callbackP, (Map)this.stateQ, (FocusRequester)this.callbackR, (LazyItemScope)obj, composer, changed);
                return Unit.INSTANCE;
            }
        }
    }
}
