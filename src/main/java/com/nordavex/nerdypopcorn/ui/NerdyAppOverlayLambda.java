/*
 * Stores five captured values plus a mode, and on each three-argument invoke() passes them, the
 * first argument, the composer and the change flags to one of five overlay or settings-panel
 * functions. Modes 0 to 3 select showNerdyAppOverlay, playerErrorPanelContent,
 * customThemeSettingsContent and settingsPopupItem; any other value selects settingsPopupContent.
 * The fields are typed Object and cast back in invoke(), so each mode relies on its creator
 * storing matching types in matching slots.
 */
package com.nordavex.nerdypopcorn.ui;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.player.PlaybackUiState;
import com.nordavex.nerdypopcorn.ui.components.PlayerOverlayKt;
import com.nordavex.nerdypopcorn.ui.settings.CustomThemeSettingsPopupKt;
import com.nordavex.nerdypopcorn.ui.settings.SettingAction;
import com.nordavex.nerdypopcorn.ui.settings.SettingsPopupKt;
import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens;

import java.util.List;
import java.util.Map;

import r0.k_2;
import r0.p2_2;
import r0.z0_2;

import y.b_2;

public final class NerdyAppOverlayLambda implements jb.f_2 {
    // Selects which body invoke() runs.
    public final int $primary;
    public final Object callbackP;
    public final Object callbackR;
    public final Object stateN;
    public final Object stateO;
    public final Object stateQ;

    /**
     * Mode 0 constructor; unlike the general one, its fourth argument goes to callbackR and its
     * fifth to callbackP, with the ExoPlayer in stateQ.
     */
    public NerdyAppOverlayLambda(r0.a1_2 mutableState, r0.a1_2 mutableState2, ExoPlayer exoPlayer, z0_2 state, r0.a1_2 mutableState3) {
        super();
        this.$primary = 0;
        this.stateN = mutableState;
        this.stateO = mutableState2;
        this.stateQ = exoPlayer;
        this.callbackR = state;
        this.callbackP = mutableState3;
    }

    /**
     * General constructor: obj to obj5 fill stateN, stateO, callbackP, stateQ, callbackR in that
     * order, and i picks the mode, so callers must order arguments as that mode's function
     * expects.
     */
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
        // The change flags stay boxed as an Integer here and are passed as is.
        final k_2 composer = (k_2)obj2;
        final Integer changed = (Integer)obj3;
        // The first argument is cast per mode: h1.p_2 for mode 0, w.s_2 for mode 1, b_2 for the
        // rest; a mismatched value throws ClassCastException.
        switch (this.$primary) {
            case 0 -> {
                return NerdyPopcornAppKt.showNerdyAppOverlay((p2_2)this.stateN, (r0.a1_2)this.stateO, (ExoPlayer)this.stateQ, (z0_2)this.callbackR, (r0.a1_2)this.callbackP, (h1.p_2)obj, composer, changed);
            }
            case 1 -> {
                return PlayerOverlayKt.playerErrorPanelContent((NerdyTvDesignTokens)this.stateN, (PlaybackUiState)this.stateO, (jb.a_2)this.callbackP, (m1.y_2)this.stateQ, (jb.a_2)this.callbackR, (w.s_2)obj, composer, changed);
            }
            case 2 -> {
                return CustomThemeSettingsPopupKt.customThemeSettingsContent((List)this.stateN, (List)this.stateO, (jb.a_2)this.callbackP, (ub.y_2)this.stateQ, (y.w_2)this.callbackR, (b_2)obj, composer, changed);
            }
            case 3 -> {
                return SettingsPopupKt.settingsPopupItem((SettingAction)this.stateN, (Map)this.stateO, (jb.a_2)this.callbackP, (List)this.stateQ, (m1.y_2)this.callbackR, (b_2)obj, composer, changed);
            }
            default -> {
                return SettingsPopupKt.settingsPopupContent((m1.y_2)this.stateN, (jb.a_2)this.stateO, (f1.u_2)this.callbackP, (Map)this.stateQ, (m1.y_2)this.callbackR, (b_2)obj, composer, changed);
            }
        }
    }
}
