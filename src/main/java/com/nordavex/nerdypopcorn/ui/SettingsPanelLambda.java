/*
 * Captures seven values for one of three one-argument calls and runs it on invoke(obj), casting
 * both the stored fields and the argument to what that call expects. Mode 0 passes media-session
 * and player objects with an r0.a0_2 argument to NerdyPopcornAppKt.observeMediaSession. Mode 1
 * passes theme lists, settings, scope, list state and an action with a y.q_2 argument to
 * CustomThemeSettingsPopupKt.showCustomThemeSettings. Any other mode passes sports lists, sets and
 * maps with a z.r_2 argument to SportsPreferencesPanelKt.sportsPreferencesPanel. Each constructor
 * sets its mode and places its arguments in specific fields, which invoke() must read back in the
 * same way.
 */
package com.nordavex.nerdypopcorn.ui;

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

import r0.z0_2;

public final class SettingsPanelLambda implements jb.c_2 {
    // Selects which body invoke() runs; each constructor sets its own value.
    public final int $primary;
    /**
     * Untyped because each constructor stores different kinds of values here; only invoke() knows
     * how to cast them, by mode.
     */
    public final Object stateN;
    public final Object stateO;
    public final Object stateP;
    public final Object stateQ;
    public final Object stateR;
    public final Object callbackT;
    public final Object stateS;

    /**
     * Mode 0: the z0_2 goes into callbackT and the third r0.a1_2 into stateS, matching the read
     * order in the first branch.
     */
    public SettingsPanelLambda(PlaybackMediaSessionLifecycle playbackMediaSessionLifecycle, ExoPlayer exoPlayer, NppPlaybackRuntime nppPlaybackRuntime, r0.a1_2 mutableState, r0.a1_2 mutableState2, z0_2 state, r0.a1_2 mutableState3) {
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

    /**
     * Mode 1: listState goes into stateS and the action into callbackT, so the field named
     * callbackT holds an action here.
     */
    public SettingsPanelLambda(List list, List list2, jb.c_2 callback, AppearanceSettings appearanceSettings, ub.y_2 scope, y.w_2 listState, jb.a_2 action) {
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
     * Mode 2 stores out of parameter order: tokens in stateO, the set in stateP, the maps in
     * stateS and callbackT, and the two state holders in stateQ and stateR; the last branch reads
     * them back in that layout.
     */
    public SettingsPanelLambda(List list, Set set, Map map, Map map2, r0.a1_2 mutableState, r0.a1_2 mutableState2, AppearanceTokens appearanceTokens) {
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
        // The argument is cast per mode as well, so passing the wrong kind of argument for the
        // instance's mode throws ClassCastException.
        switch (this.$primary) {
            case 0 -> {
                return NerdyPopcornAppKt.observeMediaSession((PlaybackMediaSessionLifecycle)this.stateN, (ExoPlayer)this.stateO, (NppPlaybackRuntime)this.stateP, (r0.a1_2)this.stateQ, (r0.a1_2)this.stateR, (z0_2)this.callbackT, (r0.a1_2)this.stateS, (r0.a0_2)obj);
            }
            case 1 -> {
                return CustomThemeSettingsPopupKt.showCustomThemeSettings((List)this.stateN, (List)this.stateO, (jb.c_2)this.stateP, (AppearanceSettings)this.stateQ, (ub.y_2)this.stateR, (y.w_2)this.stateS, (jb.a_2)this.callbackT, (y.q_2)obj);
            }
            default -> {
                // Reached for mode 2, the value only the third constructor sets; stateS and
                // callbackT are read before stateQ and stateR here.
                return SportsPreferencesPanelKt.sportsPreferencesPanel((List)this.stateN, (AppearanceTokens)this.stateO, (Set)this.stateP, (Map)this.stateS, (Map)this.callbackT, (r0.a1_2)this.stateQ, (r0.a1_2)this.stateR, (z.r_2)obj);
            }
        }
    }
}
