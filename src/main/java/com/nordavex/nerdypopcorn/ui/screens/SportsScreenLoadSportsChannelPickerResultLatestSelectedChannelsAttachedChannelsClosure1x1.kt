/*
 * Sorts each non-empty stream list, stores it in the shared reference, maps each channel key to
 * its display info, and passes both to the result callback. It then logs the channel count and the
 * time elapsed since pickerStartedAt.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.os.SystemClock
import android.util.Log
import com.nordavex.nerdypopcorn.data.SportsEvent
import java.util.concurrent.atomic.AtomicReference

// Publishes the first non-empty channel list to the picker, sorted and with display info per channel key.
internal class SportsScreenLoadSportsChannelPickerResultLatestSelectedChannelsAttachedChannelsClosure1x1(
    private val initialChoices: AtomicReference<List<SportsEvent>?>,
    private val onInitialResult: suspend (SportsChannelPickerLoadResult) -> Unit,
    private val pickerStartedAt: Long,
    private val channelLibrary: SportsChannelLibrary,
) : suspend (List<SportsEvent>) -> Unit {
    override suspend fun invoke(allStreams: List<SportsEvent>) {
        // An empty list leaves the stored choices unchanged and skips the callback.
        if (allStreams.isEmpty()) return
        initialChoices.set(allStreams.sortedWith(sportsChannelChoiceComparator))
        val snapshot = initialChoices.get()!!
        // If two channels share a key, the later one's display info replaces the earlier one's.
        val display = snapshot.associateBy({ channelChoiceKey(it) }, { channelLibrary.displayInfoFor(it) })
        onInitialResult(SportsChannelPickerLoadResult(snapshot, display))
        Log.i(
            "SportsHub",
            "sports_picker_initial_ready channels=${initialChoices.get()!!.size} elapsedMs=${SystemClock.elapsedRealtime() - pickerStartedAt}",
        )
    }
}
