/*
 * Bundles many one-argument mappings into one function type: the index given to the constructor
 * picks a branch, and the branch casts the argument to the type its helper takes. Every branch
 * except 0 and 1 only forwards to a named helper and returns that helper's result, so the logic
 * lives there. An argument of the wrong type throws ClassCastException, and the instance holds
 * nothing but the index.
 */
package app.coroutine

import android.content.Context

import com.nordavex.nerdypopcorn.appusage.AppUsageSignals
import com.nordavex.nerdypopcorn.crashreporting.CrashReportSanitizer
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.SportsLeagueOption
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress
import com.nordavex.nerdypopcorn.domain.isVisibleInHistory
import com.nordavex.nerdypopcorn.domain.seriesIdOf
import com.nordavex.nerdypopcorn.domain.sportsLeagueOptionValue
import com.nordavex.nerdypopcorn.domain.toSeriesSummary
import com.nordavex.nerdypopcorn.localization.discardCallback
import com.nordavex.nerdypopcorn.localization.discardEvent
import com.nordavex.nerdypopcorn.multiepg.MultiEpgChannelOwner
import com.nordavex.nerdypopcorn.multiepg.MultiEpgFeedMappings
import com.nordavex.nerdypopcorn.multiepg.MultiEpgRefreshTarget
import com.nordavex.nerdypopcorn.multiepg.isUsableOwner
import com.nordavex.nerdypopcorn.multiepg.ownersOfFeed
import com.nordavex.nerdypopcorn.multiepg.targetOwnershipLabel
import com.nordavex.nerdypopcorn.multiplaylist.isNotBlankSourceId
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistEpgRepository
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistVodRepository
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistVodSourceContext
import com.nordavex.nerdypopcorn.multiplaylist.ui.ignoreCategory
import com.nordavex.nerdypopcorn.multiplaylist.ui.isSelectableCategory
import com.nordavex.nerdypopcorn.multiplaylist.ui.sourceIdForChannel
import com.nordavex.nerdypopcorn.recording.EncodedStreamRecorder
import com.nordavex.nerdypopcorn.recording.RecordingDestinationStore
import com.nordavex.nerdypopcorn.search.EntertainmentSearchText
import com.nordavex.nerdypopcorn.settings.RemoteButtonMapping
import com.nordavex.nerdypopcorn.sportsreminder.SportsReminder
import com.nordavex.nerdypopcorn.sportsreminder.reminderKey
import com.nordavex.nerdypopcorn.ui.components.LiveTvChannelBrowserCategory
import com.nordavex.nerdypopcorn.util.RemoteKeyMapper
import com.nordavex.nerdypopcorn.xtream.XtreamSource

import java.io.File

/**
 * Any index outside 0 to 28, negative ones included, falls to mappingKeyCodeSortKey, so the
 * argument must then be a RemoteButtonMapping.
 */
class SwitchFunction(@JvmField val index: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (index) {
            0 -> {
                // canonicalFile resolves . and .. segments and symbolic links before the path is
                // taken, so /data/a/../b.txt and /data/b.txt give coordinators with the same path;
                // resolution can throw IOException.
                return FileCoordinator((p1 as File).canonicalFile.absolutePath)
            }
            1 -> {
                // The cast still rejects a non-Context argument, but the context is not used and
                // the result is always an empty list.
                p1 as Context
                return emptyList<Any?>()
            }
            2 -> {
                return AppUsageSignals.appUsageThrowableCause(p1 as Throwable)
            }
            // Branches 2 and 3 both take a Throwable; a null argument throws at the cast rather
            // than reaching the helper.
            3 -> {
                return AppUsageSignals.appUsageThrowableClassName(p1 as Throwable)
            }
            4 -> {
                return CrashReportSanitizer.sanitizeMatch(p1 as sb.e_2)
            }
            5 -> {
                return sportsLeagueOptionValue(p1 as SportsLeagueOption)
            }
            // Branches 6 to 8 all take a VodPlaybackProgress.Episode, and 9 and 10 both take
            // s2.j0_2, differing only in the helper called.
            6 -> {
                return isVisibleInHistory(p1 as VodPlaybackProgress.Episode)
            }
            7 -> {
                return seriesIdOf(p1 as VodPlaybackProgress.Episode)
            }
            8 -> {
                return toSeriesSummary(p1 as VodPlaybackProgress.Episode)
            }
            9 -> {
                return discardCallback(p1 as s2.j0_2)
            }
            10 -> {
                return discardEvent(p1 as s2.j0_2)
            }
            11 -> {
                return ownersOfFeed(p1 as MultiEpgFeedMappings)
            }
            12 -> {
                return isUsableOwner(p1 as MultiEpgChannelOwner)
            }
            13 -> {
                return targetOwnershipLabel(p1 as MultiEpgRefreshTarget)
            }
            // Branches 14, 20 and 21 take a String, and a null argument throws at the cast.
            14 -> {
                return isNotBlankSourceId(p1 as String)
            }
            15 -> {
                return MultiPlaylistEpgRepository.sourceIdOf(p1 as XtreamSource)
            }
            16 -> {
                return MultiPlaylistVodRepository.describeSourceContext(p1 as MultiPlaylistVodSourceContext)
            }
            // Branches 17 to 19 take a Channel or a category and forward it unchanged to their
            // helpers.
            17 -> {
                return sourceIdForChannel(p1 as Channel)
            }
            18 -> {
                return isSelectableCategory(p1 as LiveTvChannelBrowserCategory)
            }
            19 -> {
                return ignoreCategory(p1 as VodCategory)
            }
            20 -> {
                return EncodedStreamRecorder.transformLine(p1 as String)
            }
            21 -> {
                return RecordingDestinationStore.encodeToBase64(p1 as String)
            }
            // Branches 4 and 22 both take sb.e_2 and forward it to different helpers.
            22 -> {
                return EntertainmentSearchText.replaceWithSpace(p1 as sb.e_2)
            }
            23 -> {
                return reminderKey(p1 as SportsReminder)
            }
            // Branches 24 through 28 and the fallback each take a RemoteButtonMapping and return
            // one of RemoteKeyMapper's sort keys.
            24 -> {
                return RemoteKeyMapper.buttonActionSortKey(p1 as RemoteButtonMapping)
            }
            25 -> {
                return RemoteKeyMapper.mappingActionSortKey(p1 as RemoteButtonMapping)
            }
            26 -> {
                return RemoteKeyMapper.resetKeyCodeSortKey(p1 as RemoteButtonMapping)
            }
            27 -> {
                return RemoteKeyMapper.resetPressTypeSortKey(p1 as RemoteButtonMapping)
            }
            28 -> {
                return RemoteKeyMapper.resetActionSortKey(p1 as RemoteButtonMapping)
            }
            else -> {
                return RemoteKeyMapper.mappingKeyCodeSortKey(p1 as RemoteButtonMapping)
            }
        }
    }
}
