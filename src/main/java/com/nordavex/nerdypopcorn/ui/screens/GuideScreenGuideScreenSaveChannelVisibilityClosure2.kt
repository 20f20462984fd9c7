/*
 * Saves edits to channel visibility by comparing each channel's visibility before and after,
 * grouping the changes by owning source, and applying them to liveTvOrganization in one settings
 * update. The diff runs on the Default dispatcher, and then the write, the feedback message and
 * the onSaved callback follow in that order.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState

import com.nordavex.nerdypopcorn.data.SettingsRepository
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.multiplaylist.data.ownedBySourceOrNull
import com.nordavex.nerdypopcorn.settings.LiveTvChannelVisibilityChange
import com.nordavex.nerdypopcorn.settings.withChannelVisibilityChanges

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GuideScreenGuideScreenSaveChannelVisibilityClosure2(
    private val settingsRepository: SettingsRepository,
    private val onSaved: () -> Unit,
    private val channels: List<Channel>,
    private val originalVisibleChannelIds: Set<String>,
    private val visibleChannelIds: Set<String>,
    private val fallbackSourceId: String,
    private val transientGuideFeedback: MutableState<String?>,
) : suspend () -> Unit {

    override suspend fun invoke() {
        val changesBySource = withContext(Dispatchers.Default) {
            buildMap<String, MutableList<LiveTvChannelVisibilityChange>> {
                for (channel in channels) {
                    val visibleBefore = channel.id in originalVisibleChannelIds
                    val visibleAfter = channel.id in visibleChannelIds
                    if (visibleBefore != visibleAfter) {
                        // Channels for which ownedBySourceOrNull returns null are skipped and
                        // produce no change.
                        val ownedChannel = channel.ownedBySourceOrNull(fallbackSourceId) ?: continue
                        // Each change records the hidden flag, the inverse of the new visibility,
                        // so a channel missing from visibleChannelIds gives true.
                        getOrPut(ownedChannel.sourceId) { ArrayList() }
                            .add(LiveTvChannelVisibilityChange(ownedChannel.channel, !visibleAfter))
                    }
                }
            }
        }
        // Folding applies every source's changes to the same organization value, so all sources
        // land in one update.
        settingsRepository.updateSettings { settings ->
            settings.copy(
                liveTvOrganization = changesBySource.entries.fold(settings.liveTvOrganization) { acc, (sourceId, changes) ->
                    acc.withChannelVisibilityChanges(sourceId, changes)
                },
            )
        }
        transientGuideFeedback.value = "Channel visibility saved"
        onSaved()
    }
}
