/*
 * Provides fixed composable bodies for an episode list: a loading state, an empty-state message
 * for a show with no seasons or episodes, and one BoxScope body that draws nothing.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyItemScope

internal object ComposableSingletonsVodLibraryScreenKt {
    /**
     * Passes no arguments, so every use shows the same loading state.
     */
    internal val `lambda$1943543784`: @Composable LazyItemScope.() -> Unit = {
        VodEpisodesLoadingState()
    }

    /**
     * Takes a BoxScope receiver rather than LazyItemScope and draws nothing.
     */
    internal val `lambda$1136475442`: @Composable BoxScope.() -> Unit = {
        // Intentionally renders nothing.
    }

    internal val `lambda$1138127825`: @Composable LazyItemScope.() -> Unit = {
        VodEmptyState(
            title = "No episodes available",
            message = "This TV show loaded, but the provider did not return seasons or episodes.",
        )
    }
}
