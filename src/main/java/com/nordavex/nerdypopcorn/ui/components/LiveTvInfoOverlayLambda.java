/*
 * Captures what a live TV info panel needs (channel, texts, the current and next programs, a start
 * time, tags, a modifier and two ints). When called with $composer and $changed, it forwards all
 * of them in one set order to one of two FullScreenLiveTvInfoOverlayKt panel functions chosen by
 * kind. The captured values are final, so each call renders from the same values.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.domain.EpgProgram;

import java.util.List;

import r0.k_2;

public final class LiveTvInfoOverlayLambda implements jb.e_2 {
    public final int kind;
    public final Channel channel;
    public final String title;
    public final String subtitle;
    public final String badge;
    public final EpgProgram current;
    public final EpgProgram next;
    public final long startTime;
    public final List tags;
    public final h1.p_2 modifier;
    public final int count;
    public final int limit;

    /**
     * kind is the last parameter but is stored first; it alone decides which panel later invoke
     * calls reach.
     */
    public LiveTvInfoOverlayLambda(
        Channel channel,
        String title,
        String subtitle,
        String badge,
        EpgProgram current,
        EpgProgram next,
        long startTime,
        List tags,
        h1.p_2 modifier,
        int count,
        int limit,
        int kind
    ) {
        this.kind = kind;
        this.channel = channel;
        this.title = title;
        this.subtitle = subtitle;
        this.badge = badge;
        this.current = current;
        this.next = next;
        this.startTime = startTime;
        this.tags = tags;
        this.modifier = modifier;
        this.count = count;
        this.limit = limit;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        final k_2 $composer;
        final int $changed;
        // Kind 0 selects redesignedLiveTvInfoPanelComposable; any other kind selects
        // expandedLiveTvInfoPanelComposable. Both receive the eleven captured values in the same
        // order, followed by $composer and $changed.
        switch (this.kind) {
            default:
                $composer = (k_2) p0;
                // p1 must be a non-null Integer: unboxing null into the int throws
                // NullPointerException, and another type throws ClassCastException. p0 likewise
                // must be a k_2.
                $changed = (Integer) p1;
                return FullScreenLiveTvInfoOverlayKt.expandedLiveTvInfoPanelComposable(
                    this.channel,
                    this.title,
                    this.subtitle,
                    this.badge,
                    this.current,
                    this.next,
                    this.startTime,
                    this.tags,
                    this.modifier,
                    this.count,
                    this.limit,
                    $composer,
                    $changed
                );
            case 0:
                $composer = (k_2) p0;
                $changed = (Integer) p1;
                return FullScreenLiveTvInfoOverlayKt.redesignedLiveTvInfoPanelComposable(
                    this.channel,
                    this.title,
                    this.subtitle,
                    this.badge,
                    this.current,
                    this.next,
                    this.startTime,
                    this.tags,
                    this.modifier,
                    this.count,
                    this.limit,
                    $composer,
                    $changed
                );
        }
    }
}
