/*
 * Adapts playContinueItem to a one-argument callback: the scope, vodRepository and onPlayVod bound
 * at construction are passed along with whichever ContinueWatchingItem the callback receives.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import kotlinx.coroutines.CoroutineScope

internal class FavoritesScreenFavoritesScreenClosure15x1x1x1x1x1x1x1x2x1(
    private val scope: CoroutineScope,
    private val vodRepository: VodRepository,
    private val onPlayVod: (PlaybackRequest) -> Unit,
) : (ContinueWatchingItem) -> Unit {
    override fun invoke(item: ContinueWatchingItem) {
        playContinueItem(scope, vodRepository, onPlayVod, item)
    }
}
