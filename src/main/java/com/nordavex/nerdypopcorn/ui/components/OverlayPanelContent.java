/*
 * Pairs one subject object with an h1.p_2 and two int values. When invoke runs, it casts subject
 * to the type the chosen target expects and forwards everything with the two call arguments. Kind
 * selects the target: 0 PlaybackRuntimeStatsOverlayKt, 1 PlaylistLoadDialogKt, 2 GuideScreenKt, 3
 * VodLibraryScreenKt, and anything else XtreamLoginScreenKt.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress;
import com.nordavex.nerdypopcorn.player.PlaybackRuntimeStats;
import com.nordavex.nerdypopcorn.ui.screens.GuideScreenKt;
import com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt;
import com.nordavex.nerdypopcorn.ui.screens.XtreamLoginScreenKt;
import com.nordavex.nerdypopcorn.xtream.PlaylistLoadUiState;
import com.nordavex.nerdypopcorn.xtream.XtreamSource;

import java.util.List;

import r0.k_2;

public final class OverlayPanelContent implements jb.e_2 {
    // Selects which composable invoke restarts
    public final int kind;
    /**
     * Typed Object because its type depends on kind: PlaybackRuntimeStats for 0,
     * PlaylistLoadUiState for 1, List for 2, VodPlaybackProgress for 3, and XtreamSource
     * otherwise.
     */
    public final Object subject;
    public final h1.p_2 modifier;
    public final int changed;
    public final int changedBits;
    
    /**
     * Nothing here checks that subject matches kind. For example, a List with kind 3 fails at
     * invoke with ClassCastException, not at construction.
     */
    public OverlayPanelContent(final Object subject, final h1.p_2 modifier, final int changed, final int changedBits, final int kind) {
        this.kind = kind;
        this.subject = subject;
        this.modifier = modifier;
        this.changed = changed;
        this.changedBits = changedBits;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2) {
        switch (this.kind) {
            case 0: {
                return PlaybackRuntimeStatsOverlayKt.recomposePlaybackRuntimeStatsOverlay((PlaybackRuntimeStats) this.subject, this.modifier, this.changed, this.changedBits, (k_2) o, (Integer) o2);
            }
            case 1: {
                return PlaylistLoadDialogKt.replayBlockingPlaylistLoadDialog((PlaylistLoadUiState) this.subject, this.modifier, this.changed, this.changedBits, (k_2) o, (Integer) o2);
            }
            case 2: {
                return GuideScreenKt.recomposeGuideList((List) this.subject, this.modifier, this.changed, this.changedBits, (k_2) o, (Integer) o2);
            }
            case 3: {
                return VodLibraryScreenKt.recomposeVodPlaybackProgress((VodPlaybackProgress) this.subject, this.modifier, this.changed, this.changedBits, (k_2) o, (Integer) o2);
            }
            // Catches every kind outside 0 to 3, negatives included, so an unexpected value still
            // reaches renderSourceSummary and needs an XtreamSource.
            default: {
                return XtreamLoginScreenKt.renderSourceSummary((XtreamSource) this.subject, this.modifier, this.changed, this.changedBits, (k_2) o, (Integer) o2);
            }
        }
    }
}
