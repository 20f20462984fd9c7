/*
 * A no-argument action that captures a two-argument callback, a pending episode watch action and a
 * playback-progress episode. It passes all three to either the confirm handler or the cancel
 * handler in VodLibraryScreenKt.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class VodEpisodeWatchLambda implements Function0 {
    public final Function2 callback;
    public final PendingEpisodeWatchAction pendingAction;
    public final VodPlaybackProgress.Episode episode;
    public final int selector;

    public VodEpisodeWatchLambda(Function2 callback, PendingEpisodeWatchAction pendingAction, VodPlaybackProgress.Episode episode, int selector) {
        this.callback = callback;
        this.pendingAction = pendingAction;
        this.episode = episode;
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        // Selector 0 confirms, and every other value, negatives included, cancels. Both handlers
        // receive identical arguments.
        switch (selector) {
            case 0: return VodLibraryScreenKt.confirmEpisodeWatchAction(callback, pendingAction, episode);
            default: return VodLibraryScreenKt.cancelEpisodeWatchAction(callback, pendingAction, episode);
        }
    }
}
