/*
 * Remembers the guide's last scroll position and hands it back only when the same channel list is
 * shown again. record stores a GuideViewportSnapshot built from the visible range and replaces any
 * earlier one. restore checks that snapshot against the current source, category, density and
 * channels. Reading a snapshot does not clear it, so it can be returned again.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.settings.GuideDensity

class GuideViewportMemory {
    private var snapshot: GuideViewportSnapshot? = null

    internal fun record(
        sourceId: String?,
        selectedCategoryId: String?,
        density: GuideDensity,
        channels: List<Channel>,
        firstVisibleItemIndex: Int,
        firstVisibleItemScrollOffset: Int,
        lastVisibleItemIndex: Int,
    ) {
        // Invalid ranges are ignored and the previous snapshot is kept. An empty channel list, or
        // first 5 with last 3, both return here.
        if (
            firstVisibleItemIndex !in channels.indices ||
            lastVisibleItemIndex !in channels.indices ||
            lastVisibleItemIndex < firstVisibleItemIndex
        ) {
            return
        }

        snapshot = GuideViewportSnapshot(
            sourceId = sourceId,
            selectedCategoryId = selectedCategoryId,
            density = density,
            channelCount = channels.size,
            firstVisibleItemIndex = firstVisibleItemIndex,
            firstVisibleItemScrollOffset = firstVisibleItemScrollOffset.coerceAtLeast(0),
            lastVisibleItemIndex = lastVisibleItemIndex,
            firstVisibleChannelId = channels[firstVisibleItemIndex].id,
            lastVisibleChannelId = channels[lastVisibleItemIndex].id,
        )
    }

    internal fun restore(
        sourceId: String?,
        selectedCategoryId: String?,
        density: GuideDensity,
        channels: List<Channel>,
        selectedChannelIndex: Int,
    ): GuideViewportSnapshot? {
        val saved = snapshot ?: return null
        // Any mismatch gives null. For example, a saved range of 10..20 with selectedChannelIndex
        // 25 fails, and so does the same channel count with a different channel now at index 10.
        if (
            saved.sourceId != sourceId ||
            saved.selectedCategoryId != selectedCategoryId ||
            saved.density != density ||
            saved.channelCount != channels.size ||
            saved.firstVisibleItemIndex !in channels.indices ||
            saved.lastVisibleItemIndex !in channels.indices ||
            selectedChannelIndex !in saved.firstVisibleItemIndex..saved.lastVisibleItemIndex ||
            channels[saved.firstVisibleItemIndex].id != saved.firstVisibleChannelId ||
            channels[saved.lastVisibleItemIndex].id != saved.lastVisibleChannelId
        ) {
            return null
        }

        return saved
    }
}
