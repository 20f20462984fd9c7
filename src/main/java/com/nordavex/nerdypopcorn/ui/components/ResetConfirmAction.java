/*
 * Bundles five captured values behind a no-argument invoke that calls one of four functions chosen
 * by kind, which each constructor fixes. Kind 0 calls overlayActionRow and kind 1 calls
 * channelTileRow, both in LiveTvSelectOverlayKt; kind 2 calls
 * PlayerOverlayKt.confirmRecentChannelRemoval; kind 3 calls
 * RemoteCustomizationSettingsPopupKt.resetArea. Three fields are Object because their type changes
 * with kind, and invoke casts them back.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.player.PlayerRecentChannelInfo;
import com.nordavex.nerdypopcorn.ui.settings.RemoteCustomizationSettingsPopupKt;
import com.nordavex.nerdypopcorn.ui.settings.RemoteCustomizationStep;
import com.nordavex.nerdypopcorn.ui.settings.SettingsPopupSpec;

import java.util.List;

import jb.c_2;

import r0.a1_2;

public final class ResetConfirmAction implements jb.a_2 {
    // Selects which action invoke runs
    public final int kind;
    /**
     * Extra, payload and step change type with kind. For 0 all are a1_2. For 1 step is a List. For
     * 2 extra is PlayerRecentChannelInfo, payload a List and step a c_2. For 3 payload is
     * RemoteCustomizer, step ConfirmReset and extra a1_2.
     */
    public final Object extra;
    public final Object payload;
    public final Object step;
    public final a1_2 slotA;
    public final a1_2 slotB;
    
    /**
     * Parameter order here equals the argument order confirmRecentChannelRemoval receives, so the
     * values pass through positionally.
     */
    public ResetConfirmAction(final PlayerRecentChannelInfo extra, final List payload, final c_2 step, final a1_2 slotA, final a1_2 slotB) {
        this.kind = 2;
        this.extra = extra;
        this.payload = payload;
        this.step = step;
        this.slotA = slotA;
        this.slotB = slotB;
    }
    
    @Override
    public final Object invoke() {
        // Only the constructors set kind, so the default branch is reached only through the kind 3
        // constructor.
        switch (this.kind) {
            case 0: {
                return LiveTvSelectOverlayKt.overlayActionRow(this.slotA, this.slotB, (a1_2) this.extra, (a1_2) this.payload, (a1_2) this.step);
            }
            case 1: {
                return LiveTvSelectOverlayKt.channelTileRow((List) this.step, this.slotA, this.slotB, (a1_2) this.extra, (a1_2) this.payload);
            }
            case 2: {
                return PlayerOverlayKt.confirmRecentChannelRemoval((PlayerRecentChannelInfo) this.extra, (List) this.payload, (c_2) this.step, this.slotA, this.slotB);
            }
            default: {
                return RemoteCustomizationSettingsPopupKt.resetArea((SettingsPopupSpec.RemoteCustomizer) this.payload, (RemoteCustomizationStep.ConfirmReset) this.step, this.slotA, this.slotB, (a1_2) this.extra);
            }
        }
    }
    
    /**
     * Parameter order matches resetArea's arguments: payload, step, slotA, slotB, then extra.
     */
    public ResetConfirmAction(final SettingsPopupSpec.RemoteCustomizer payload, final RemoteCustomizationStep.ConfirmReset step, final a1_2 slotA, final a1_2 slotB, final a1_2 extra) {
        this.kind = 3;
        this.payload = payload;
        this.step = step;
        this.slotA = slotA;
        this.slotB = slotB;
        this.extra = extra;
    }
    
    /**
     * The List comes first because channelTileRow takes it first, followed by the four a1_2
     * values.
     */
    public ResetConfirmAction(final List step, final a1_2 slotA, final a1_2 slotB, final a1_2 extra, final a1_2 payload) {
        this.kind = 1;
        this.step = step;
        this.slotA = slotA;
        this.slotB = slotB;
        this.extra = extra;
        this.payload = payload;
    }
    
    /**
     * All five values are a1_2 and reach overlayActionRow in this same order, so swapping two
     * arguments here would still compile.
     */
    public ResetConfirmAction(final a1_2 slotA, final a1_2 slotB, final a1_2 extra, final a1_2 payload, final a1_2 step) {
        this.kind = 0;
        this.slotA = slotA;
        this.slotB = slotB;
        this.extra = extra;
        this.payload = payload;
        this.step = step;
    }
}
