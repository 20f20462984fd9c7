/*
 * Captures sixteen constructor values, one of them the variant, and on a two-argument invoke
 * forwards the other fifteen plus the k_2 and unboxed Integer arguments to PlayerScreenKt.z0 for
 * variant 0 or PlayerScreenKt.c for any other variant. The fields are final, so every invoke of
 * one instance passes the same references and primitives, and a different value needs a new
 * instance.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.player.PlaybackRequest;
import com.nordavex.nerdypopcorn.settings.PlaybackSettings;

import h1.p_2;
import jb.a_2;
import jb.e_2;
import m1.y_2;
import r0.k_2;

public final class PlayerContentLambda implements e_2 {
    public final boolean autoPlay;
    public final p_2 entitlements;
    public final int locationId;
    public final PlaybackRequest playbackRequest;
    public final long requestedPositionMs;
    public final boolean resumeVisible;
    public final a_2 onSelectAspect;
    public final a_2 onSelectTrack;
    public final PlaybackSettings playbackSettings;
    public final y_2 previousRequester;
    public final boolean subtitlesVisible;
    public final boolean tunneledPlaybackEligible;
    public final int upgradeData;
    public final int upgradeFeature;
    public final int upgradePro;
    // Selects which composable body this instance runs.
    public final int variant;

    /**
     * Parameter order is not field order: i5, although last, becomes the variant, and i2, i3 and
     * i4 go to upgradePro, upgradeFeature and upgradeData in that order, so swapping two int
     * arguments at a call site compiles and silently misroutes them.
     */
    public PlayerContentLambda(int i, boolean z, PlaybackRequest playbackRequest, long j, boolean z2, boolean z3, boolean z4, PlaybackSettings playbackSettings, y_2 focusRequester, a_2 action, a_2 action2, p_2 entitlements, int i2, int i3, int i4, int i5) {
        this.variant = i5;
        this.locationId = i;
        this.autoPlay = z;
        this.playbackRequest = playbackRequest;
        this.requestedPositionMs = j;
        this.resumeVisible = z2;
        this.subtitlesVisible = z3;
        this.tunneledPlaybackEligible = z4;
        this.playbackSettings = playbackSettings;
        this.previousRequester = focusRequester;
        this.onSelectAspect = action;
        this.onSelectTrack = action2;
        this.entitlements = entitlements;
        this.upgradePro = i2;
        this.upgradeFeature = i3;
        this.upgradeData = i4;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both branches pass the captured values in the same order and differ only in the target
        // function.
        switch (this.variant) {
            case 0:
                // obj2 is unboxed with intValue(), so a null second argument throws
                // NullPointerException before the target runs.
                return PlayerScreenKt.z0(this.locationId, this.autoPlay, this.playbackRequest, this.requestedPositionMs, this.resumeVisible, this.subtitlesVisible, this.tunneledPlaybackEligible, this.playbackSettings, this.previousRequester, this.onSelectAspect, this.onSelectTrack, this.entitlements, this.upgradePro, this.upgradeFeature, this.upgradeData, (k_2) obj, ((Integer) obj2).intValue());
            default:
                return PlayerScreenKt.c(this.locationId, this.autoPlay, this.playbackRequest, this.requestedPositionMs, this.resumeVisible, this.subtitlesVisible, this.tunneledPlaybackEligible, this.playbackSettings, this.previousRequester, this.onSelectAspect, this.onSelectTrack, this.entitlements, this.upgradePro, this.upgradeFeature, this.upgradeData, (k_2) obj, ((Integer) obj2).intValue());
        }
    }
}
