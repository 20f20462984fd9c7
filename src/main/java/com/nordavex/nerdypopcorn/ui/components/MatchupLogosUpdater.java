/*
 * Renders either a weighted title label or a sports event group visual from one two-argument
 * invoke. The constructor chosen sets kind and the runtime type of payload. invoke then casts
 * payload back to String or SportsEventGroup before calling
 * LiveSportsSelectOverlayKt.weightedTitleLabel or SportsSpotlightVisualsKt.eventGroupVisual with
 * $composer and $changed.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.ui.screens.SportsEventGroup;
import com.nordavex.nerdypopcorn.ui.screens.SportsSpotlightVisualsKt;

import r0.k_2;

public final class MatchupLogosUpdater implements jb.e_2 {
    // 0 for a text payload, 1 for a sports event group payload
    public final int kind;
    /**
     * payload is a String for kind 0 or a SportsEventGroup for kind 1; invoke relies on this
     * pairing for its casts.
     */
    public final Object payload;
    public final String title;
    public final float weight;
    public final int index;
    public final int total;

    /**
     * Payload comes third here but first in the other overload, and weightedTitleLabel likewise
     * receives it after title and weight.
     */
    public MatchupLogosUpdater(String title, float weight, String payload, int index, int total) {
        this.kind = 0;
        this.title = title;
        this.weight = weight;
        this.payload = payload;
        this.index = index;
        this.total = total;
    }

    public MatchupLogosUpdater(SportsEventGroup payload, String title, float weight, int index, int total) {
        this.kind = 1;
        this.payload = payload;
        this.title = title;
        this.weight = weight;
        this.index = index;
        this.total = total;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        final k_2 $composer;
        final int $changed;
        // Kind 1, or any value other than 0, reaches eventGroupVisual with payload first; kind 0
        // reaches weightedTitleLabel with payload third.
        switch (this.kind) {
            default:
                $composer = (k_2) p0;
                $changed = (Integer) p1;
                return SportsSpotlightVisualsKt.eventGroupVisual(
                    (SportsEventGroup) this.payload,
                    this.title,
                    this.weight,
                    this.index,
                    this.total,
                    $composer,
                    $changed
                );
            case 0:
                $composer = (k_2) p0;
                $changed = (Integer) p1;
                return LiveSportsSelectOverlayKt.weightedTitleLabel(
                    this.title,
                    this.weight,
                    (String) this.payload,
                    this.index,
                    this.total,
                    $composer,
                    $changed
                );
        }
    }
}
