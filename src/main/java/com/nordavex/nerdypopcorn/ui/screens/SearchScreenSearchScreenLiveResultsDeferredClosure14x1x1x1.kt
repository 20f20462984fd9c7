/*
 * Ranks live search results for one query in three groups: channel matches, programs airing now,
 * and catchup programs. It first builds a lookup from a program's channelId to a searchable
 * channel. It then rewrites each program's channelId to the matched channel's id, so programs and
 * channels share one key before ranking. Catchup ranking uses a narrower lookup that keeps only
 * channels with catchup set. Input counts are logged before the work, and result counts and
 * elapsed time after it.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.os.SystemClock
import android.util.Log

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.multiplaylist.data.buildMultiPlaylistChannelLookup
import com.nordavex.nerdypopcorn.multiplaylist.ui.hasMultiPlaylistChannelProjection

import kotlinx.coroutines.CoroutineScope

internal class SearchScreenSearchScreenLiveResultsDeferredClosure14x1x1x1(
    private val trimmed: String,
    private val searchableLiveChannels: List<Channel>,
    private val currentPrograms: List<EpgProgram>,
    private val catchupPrograms: List<EpgProgram>,
    private val searchTerms: SearchTerms,
    private val liveCategoryNames: Map<String, String>,
    private val currentWindowStartEpochMillis: Long,
) : suspend (CoroutineScope) -> Triple<List<ChannelSearchResult>, List<LiveProgramSearchResult>, List<CatchupProgramSearchResult>> {
    override suspend fun invoke(
        scope: CoroutineScope,
    ): Triple<List<ChannelSearchResult>, List<LiveProgramSearchResult>, List<CatchupProgramSearchResult>> {
        // These sizes are captured only for the heavy-work log line that comes before ranking.
        val channelScope = searchableLiveChannels.size
        val currentScope = currentPrograms.size
        val catchupScope = catchupPrograms.size
        logSearchHeavyWorkThread(
            "live_result_ranking",
            trimmed,
            "channels=$channelScope programs=$currentScope catchup=$catchupScope",
        )
        val perfStart = SystemClock.elapsedRealtime()
        // Multi-playlist channel lists get a dedicated lookup. Otherwise channels are keyed by
        // their own id, so a program resolves only when its channelId equals a channel id exactly.
        val searchableChannelsByCanonicalId =
            if (hasMultiPlaylistChannelProjection(searchableLiveChannels)) {
                buildMultiPlaylistChannelLookup(searchableLiveChannels)
            } else {
                searchableLiveChannels.associateBy(Channel::id)
            }
        // This map is derived from the lookup above, so it shares its keys. Channels whose catchup
        // is null are dropped, so their programs cannot resolve through it.
        val catchupChannelsByCanonicalId =
            searchableChannelsByCanonicalId
                .filterValues { ch -> ch.catchup != null }
        // A program whose channelId matches no key is returned unchanged. With a match, for
        // example key "x" mapping to a channel whose id is "y", the copy carries "y", so channel
        // and program results name the same channel id.
        fun currentProgramForRanking(program: EpgProgram): EpgProgram {
            val channel = searchableChannelsByCanonicalId[program.channelId] ?: return program
            return program.copy(channelId = channel.id)
        }
        // This is the same remapping against the catchup-only lookup. A program on a channel
        // without catchup keeps its original channelId.
        fun catchupProgramForRanking(program: EpgProgram): EpgProgram {
            val channel = catchupChannelsByCanonicalId[program.channelId] ?: return program
            return program.copy(channelId = channel.id)
        }
        val currentProgramsForRanking = currentPrograms.map(::currentProgramForRanking)
        val catchupProgramsForRanking = catchupPrograms.map(::catchupProgramForRanking)
        // The three rankings run one after another on the calling context. Channel ranking also
        // receives the remapped current programs, not the raw ones.
        val rankedLiveChannels =
            searchableLiveChannels.toQueryScopedChannelNameSearchResults(
                searchTerms,
                liveCategoryNames,
                currentProgramsForRanking,
                currentWindowStartEpochMillis,
            )
        val rankedCurrentPrograms =
            currentProgramsForRanking.toCurrentLiveProgramSearchResults(
                searchTerms,
                searchableChannelsByCanonicalId,
                liveCategoryNames,
                currentWindowStartEpochMillis,
            )
        val rankedCatchupPrograms =
            catchupProgramsForRanking.toCatchupProgramSearchResults(
                searchTerms,
                catchupChannelsByCanonicalId,
                liveCategoryNames,
                currentWindowStartEpochMillis,
            )
        Log.i(
            "NerdySearch",
            "search_live_phase_complete channels=${rankedLiveChannels.size} programs=${rankedCurrentPrograms.size} catchup=${rankedCatchupPrograms.size} elapsedMs=${SystemClock.elapsedRealtime() - perfStart}",
        )
        return Triple(rankedLiveChannels, rankedCurrentPrograms, rankedCatchupPrograms)
    }
}
