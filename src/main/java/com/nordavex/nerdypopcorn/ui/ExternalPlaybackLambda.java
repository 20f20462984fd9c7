/*
 * Packs three unrelated one-argument callbacks into one Function1 class. Each constructor captures
 * four values and fixes a case number. invoke casts the captured values and its argument back to
 * that case's types, then hands them to a NerdyPopcornAppKt function. Case 0 takes a chosen
 * ExternalPlayerApp, case 1 an r0.a0_2 and case 2 a String.
 */
package com.nordavex.nerdypopcorn.ui;

import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.externalplayback.ExternalPlayerApp;
import com.nordavex.nerdypopcorn.externalplayback.ExternalPlayerRegistry;
import com.nordavex.nerdypopcorn.player.PlaybackMediaSessionLifecycle;
import com.nordavex.nerdypopcorn.settings.AppSettings;

import kotlin.jvm.functions.Function1;
import r0.z0_2;

public final class ExternalPlaybackLambda implements Function1 {
    // Selects which body runs; the Object fields hold a different type in each case.
    public final int caseIndex;
    /**
     * The field names fit case 0 only: case 1 stores the PlaybackMediaSessionLifecycle here and
     * case 2 an r0.a1_2.
     */
    public final Object pendingPlayback;
    public final Object stateHolder;
    public final Object registry;
    public final Object context;

    public ExternalPlaybackLambda(PendingExternalPlayback pendingPlayback, Context context, r0.a1_2 stateHolder, ExternalPlayerRegistry registry) {
        this.caseIndex = 0;
        this.pendingPlayback = pendingPlayback;
        this.context = context;
        this.stateHolder = stateHolder;
        this.registry = registry;
    }

    @Override
    public final Object invoke(Object value) {
        // Each case passes its captured values in the order of its own constructor's parameters,
        // then the invoke argument. An argument of the wrong type for the case throws
        // ClassCastException at the cast.
        switch (this.caseIndex) {
            case 0:
                return NerdyPopcornAppKt.onExternalPlayerSelected((PendingExternalPlayback) this.pendingPlayback, (Context) this.context, (r0.a1_2) this.stateHolder, (ExternalPlayerRegistry) this.registry, (ExternalPlayerApp) value);
            case 1:
                return NerdyPopcornAppKt.bindMediaSessionLifecycle((PlaybackMediaSessionLifecycle) this.pendingPlayback, (ExoPlayer) this.stateHolder, (AppSettings) this.registry, (Context) this.context, (r0.a0_2) value);
            // The constructors set caseIndex only to 0, 1 or 2, so this branch serves case 2.
            default:
                return NerdyPopcornAppKt.onTextSelected((r0.a1_2) this.stateHolder, (r0.a1_2) this.pendingPlayback, (z0_2) this.context, (z0_2) this.registry, (String) value);
        }
    }

    public ExternalPlaybackLambda(PlaybackMediaSessionLifecycle lifecycle, ExoPlayer exoPlayer, AppSettings appSettings, Context context) {
        this.caseIndex = 1;
        this.pendingPlayback = lifecycle;
        this.stateHolder = exoPlayer;
        this.registry = appSettings;
        this.context = context;
    }

    public ExternalPlaybackLambda(r0.a1_2 stateHolder, r0.a1_2 pendingPlayback, z0_2 booleanState1, z0_2 booleanState2) {
        this.caseIndex = 2;
        this.stateHolder = stateHolder;
        this.pendingPlayback = pendingPlayback;
        this.context = booleanState1;
        this.registry = booleanState2;
    }
}
