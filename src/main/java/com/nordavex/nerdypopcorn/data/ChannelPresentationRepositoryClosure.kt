/*
 * Copies logo settings, channel name cleanup and the current source's id into the repository
 * state, updating whenever either the settings flow or the source flow emits.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update

internal class ChannelPresentationRepositoryClosure(
    private val settingsRepository: SettingsRepository,
    private val xtreamRepository: XtreamRepository,
    private val repository: ChannelPresentationRepository,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // combine waits until both flows have emitted once, then re-emits with the latest of each;
        // a null source gives a null primarySourceId.
        combine(settingsRepository.settings, xtreamRepository.source) { settings, source ->
            settings to source?.id
        }.collect { (settings, sourceId) ->
            repository._state.update {
                it.copy(
                    logoSettings = settings.logos,
                    channelNameCleanup = settings.channelNameCleanup,
                    primarySourceId = sourceId,
                )
            }
        }
    }
}
