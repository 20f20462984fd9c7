/*
 * Captures an episode, its SeriesDetail and its VodPlaybackProgress.Episode together with a jb.f_2
 * handler. On invoke it passes all four to VodLibraryScreenKt: kind 0 goes to onEpisodeSelected,
 * and any other kind goes to onEpisodeContinue. The two calls take identical arguments in
 * identical order.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.Episode;
import com.nordavex.nerdypopcorn.domain.SeriesDetail;
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress;

// Shared episode callback; kind selects which handler runs.
public final class VodEpisodeAction implements jb.a_2 {
    public final int kind;
    public final Episode episode;
    public final jb.f_2 handler;
    public final SeriesDetail seriesDetail;
    public final VodPlaybackProgress.Episode playbackProgress;

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return VodLibraryScreenKt.onEpisodeSelected(episode, handler, seriesDetail, playbackProgress);
            default:
                return VodLibraryScreenKt.onEpisodeContinue(episode, handler, seriesDetail, playbackProgress);
        }
    }

    public VodEpisodeAction(Episode episode, jb.f_2 handler, SeriesDetail seriesDetail, VodPlaybackProgress.Episode episode2, int kind) {
        this.kind = kind;
        this.episode = episode;
        this.handler = handler;
        this.seriesDetail = seriesDetail;
        // The progress parameter named episode2 is stored here as playbackProgress, separately
        // from the episode field.
        playbackProgress = episode2;
    }
}
