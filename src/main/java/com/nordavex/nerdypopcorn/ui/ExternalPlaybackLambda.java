package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;

import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;

import com.nordavex.nerdypopcorn.externalplayback.ExternalPlayerApp;
import com.nordavex.nerdypopcorn.externalplayback.ExternalPlayerRegistry;
import com.nordavex.nerdypopcorn.player.PlaybackMediaSessionLifecycle;
import com.nordavex.nerdypopcorn.settings.AppSettings;

import kotlin.jvm.functions.Function1;

/**
 * One Function1 type for three callbacks; the constructor sets caseIndex and decides the real type
 * of each Object field.
 */
public final class ExternalPlaybackLambda implements Function1 {
    // Selects which body runs; the Object fields hold a different type in each case.
    public final int caseIndex;
    /**
     * Holds a PendingExternalPlayback in case 0, a PlaybackMediaSessionLifecycle in case 1 and an
     * MutableState in case 2.
     */
    public final Object pendingPlayback;
    public final Object stateHolder;
    public final Object registry;
    public final Object context;

    public ExternalPlaybackLambda(PendingExternalPlayback pendingPlayback, Context context, MutableState stateHolder, ExternalPlayerRegistry registry) {
        this.caseIndex = 0;
        this.pendingPlayback = pendingPlayback;
        this.context = context;
        this.stateHolder = stateHolder;
        this.registry = registry;
    }

    @Override
    public final Object invoke(Object value) {
        // Each branch casts the fields back to what its own constructor stored, so a field used
        // under the wrong case throws ClassCastException.
        switch (this.caseIndex) {
            case 0:
                NerdyPopcornAppKt.onExternalPlayerSelected((PendingExternalPlayback) this.pendingPlayback, (Context) this.context, (MutableState) this.stateHolder, (ExternalPlayerRegistry) this.registry, (ExternalPlayerApp) value);
                return Unit.INSTANCE;
            case 1:
                return NerdyPopcornAppKt.bindMediaSessionLifecycle((PlaybackMediaSessionLifecycle) this.pendingPlayback, (ExoPlayer) this.stateHolder, (AppSettings) this.registry, (Context) this.context, (DisposableEffectScope) value);
            default:
                // Here the context and registry fields carry MutableLongState values set by the third
                // constructor.
                NerdyPopcornAppKt.onTextSelected((MutableState) this.stateHolder, (MutableState) this.pendingPlayback, (MutableLongState) this.context, (MutableLongState) this.registry, (String) value);
                return Unit.INSTANCE;
        }
    }

    public ExternalPlaybackLambda(PlaybackMediaSessionLifecycle lifecycle, ExoPlayer exoPlayer, AppSettings appSettings, Context context) {
        this.caseIndex = 1;
        this.pendingPlayback = lifecycle;
        this.stateHolder = exoPlayer;
        this.registry = appSettings;
        this.context = context;
    }

    public ExternalPlaybackLambda(MutableState stateHolder, MutableState pendingPlayback, MutableLongState booleanState1, MutableLongState booleanState2) {
        this.caseIndex = 2;
        this.stateHolder = stateHolder;
        this.pendingPlayback = pendingPlayback;
        this.context = booleanState1;
        this.registry = booleanState2;
    }
}
