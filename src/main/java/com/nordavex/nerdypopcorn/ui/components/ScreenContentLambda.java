/*
 * Lets one two-argument invoke render one of four screen-level composables, chosen by kind, each
 * fed the captured label, flag and index followed by $composer and $changed. The label is stored
 * as Object and cast per branch, so the kind given at construction must match the label's runtime
 * type.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.ui.screens.GuideScreenKt;
import com.nordavex.nerdypopcorn.ui.screens.SportsScreenKt;
import com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt;

import r0.k_2;
import r0.p2_2;

public final class ScreenContentLambda implements jb.e_2 {
    // Selects which screen composable this shared lambda class calls
    public final int kind;
    /**
     * label is a String for kinds 0, 1 and 2, or a p2_2 for any other kind. The constructor
     * accepts any Object, so a mismatch only shows up when invoke casts it.
     */
    public final Object label;
    public final boolean enabled;
    public final int index;

    public ScreenContentLambda(Object label, boolean enabled, int index, int kind) {
        this.kind = kind;
        this.label = label;
        this.enabled = enabled;
        this.index = index;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        final k_2 $composer;
        final int $changed;
        // Kind 0 goes to LiveTvChannelBrowserOverlayKt, 1 to GuideScreenKt, 2 to SportsScreenKt,
        // and every other kind, for example 3, to VodLibraryScreenKt.libraryStateContent. The
        // order of cases in the source does not matter.
        switch (this.kind) {
            default:
                $composer = (k_2) p0;
                $changed = (Integer) p1;
                return VodLibraryScreenKt.libraryStateContent(
                    (p2_2) this.label,
                    this.enabled,
                    this.index,
                    $composer,
                    $changed
                );
            case 2:
                $composer = (k_2) p0;
                $changed = (Integer) p1;
                return SportsScreenKt.sportsTextBadge(
                    (String) this.label,
                    this.enabled,
                    this.index,
                    $composer,
                    $changed
                );
            case 1:
                $composer = (k_2) p0;
                $changed = (Integer) p1;
                return GuideScreenKt.guideTextBadge(
                    (String) this.label,
                    this.enabled,
                    this.index,
                    $composer,
                    $changed
                );
            case 0:
                $composer = (k_2) p0;
                $changed = (Integer) p1;
                return LiveTvChannelBrowserOverlayKt.liveChannelBrowserTextBadge(
                    (String) this.label,
                    this.enabled,
                    this.index,
                    $composer,
                    $changed
                );
        }
    }
}
