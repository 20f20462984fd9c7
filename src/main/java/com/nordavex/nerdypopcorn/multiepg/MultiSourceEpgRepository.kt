package com.nordavex.nerdypopcorn.multiepg

import com.nordavex.nerdypopcorn.domain.EpgChannelCandidate
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.settings.LiveTvManualEpgAssignment
import java.util.Locale

/**
 * Strips one leading region tag such as "[UK]", "(US)" or "DE:" / "FR |" / "IT -", plus the
 * whitespace after it.
 */
private val EPG_ASSIGNMENT_REGION_PREFIX_REGEX = Regex("^\\s*(?:\\[[A-Z]{2,3}]|\\([A-Z]{2,3}\\)|[A-Z]{2,3}\\s*(?::|\\||-))\\s*", RegexOption.IGNORE_CASE)

/**
 * Quality tokens only match as whole words, so "HDMI" or "Sky HD1" are left alone.
 */
private val EPG_ASSIGNMENT_QUALITY_TOKEN_REGEX = Regex("(?:^|\\s)(?:UHD|FHD|HD|SD|HEVC|4K|8K|720P|1080P|2160P|3840P|\\d{2,3}\\s*FPS)(?=\\s|$)", RegexOption.IGNORE_CASE)

private val EPG_ASSIGNMENT_WHITESPACE_REGEX = Regex("\\s+")

private val EPG_ASSIGNMENT_NON_ALPHANUMERIC_REGEX = Regex("[^\\p{L}\\p{N}]+")

private val EPG_ASSIGNMENT_GENERIC_TOKENS = setOf("channel", "event", "fhd", "hd", "hevc", "live", "network", "sd", "tv", "uhd")

internal fun assignmentDisplayName(
    target: MultiEpgRefreshTarget,
    sourceName: String,
): String = if (isGlobalCustomEpgSource(target.epgSource)) {
    target.epgSource.displayName + " \u2022 Added EPG"
} else {
    "$sourceName • ${target.epgSource.displayName}"
}

internal fun assignmentIdentity(candidate: EpgChannelCandidate): String = "${
    EpgCachePartitionKey.sharedEpgSourceIdOrNull(candidate.epgSourceId)
        ?: EpgCachePartitionKey.decodeOrNull(candidate.epgSourceId)?.epgSourceId
        ?: candidate.epgSourceId
}|${candidate.epgChannelId}"

fun epgChannelAssignmentSearchQueries(query: String): List<String> {
    val trimmed = query.trim()
    val normalized = trimmed.replace(EPG_ASSIGNMENT_WHITESPACE_REGEX, " ")
    // Whitespace-only input yields no queries at all.
    if (normalized.isBlank()) return emptyList()
    val withoutRegion = normalized.replace(EPG_ASSIGNMENT_REGION_PREFIX_REGEX, "")
    val withoutQuality = withoutRegion
        .replace(EPG_ASSIGNMENT_QUALITY_TOKEN_REGEX, " ")
        .trim()
        .replace(EPG_ASSIGNMENT_WHITESPACE_REGEX, " ")
    val candidates = buildList {
        add(normalized)
        // The cleaned query is added only when a real name remains; "UK: HD TV" would reduce to
        // "TV", which is too generic to search by.
        if (withoutQuality.hasDistinctiveEpgAssignmentToken()) add(withoutQuality)
    }
    // Drop queries that differ only in letter case
    val seen = mutableSetOf<String>()
    // Keeps the first spelling seen, so the raw query always stays first.
    return candidates.filterTo(mutableListOf()) { seen.add(it.lowercase(Locale.US)) }
}

// Programs of a shared EPG partition carry encoded channel keys; keep only this playlist's ones
internal fun EpgProgram.forSharedPlaylistOrNull(
    playlistSourceId: String,
    epgSourceId: String,
): EpgProgram? {
    // Programs outside a shared partition pass through unchanged.
    EpgCachePartitionKey.sharedEpgSourceIdOrNull(epgSourceId) ?: return this
    // A channel key that fails to decode is dropped rather than shown under a wrong channel.
    val key = SharedEpgLiveChannelKey.decodeOrNull(channelId) ?: return null
    return if (key.playlistSourceId == playlistSourceId) {
        copy(channelId = key.liveChannelId)
    } else {
        null
    }
}

private fun String.hasDistinctiveEpgAssignmentToken(): Boolean = lowercase(Locale.US)
    .split(EPG_ASSIGNMENT_NON_ALPHANUMERIC_REGEX)
    .any { token -> token.length >= 2 && token !in EPG_ASSIGNMENT_GENERIC_TOKENS }

fun interleaveEpgChannelCandidates(
    candidatesBySource: List<List<EpgChannelCandidate>>,
): List<EpgChannelCandidate> {
    // Empty input gives an empty list.
    val maxSize = candidatesBySource.maxOfOrNull { it.size } ?: 0
    return buildList {
        // Round-robin across sources: index 0 of every source, then index 1, so no single source
        // floods the top of the list.
        for (index in 0 until maxSize) {
            candidatesBySource.forEach { candidates ->
                candidates.getOrNull(index)?.let(::add)
            }
        }
    }
}

fun multiEpgProgramReadPlan(
    playlistSourceId: String,
    channelIds: List<String>,
    ownership: Map<String, MultiEpgChannelOwner>,
    manualAssignments: Map<String, LiveTvManualEpgAssignment>,
    localPlan: List<MultiEpgRefreshTarget>,
    globalPlan: List<MultiEpgRefreshTarget>,
): MultiEpgProgramReadPlan {
    // Fallback partition for channels with no recorded owner.
    val legacyCacheSourceId = localPlan.firstOrNull { it.isLegacyCachePartition }?.cacheSourceId
    val manualAssignmentPlans = manualAssignments.mapNotNull { (liveChannelId, assignment) ->
        val target = resolveMultiEpgAssignmentTarget(assignment.epgSourceId, localPlan, globalPlan)
        // Assignments whose source no longer resolves are dropped, so those channels fall back to
        // ownership-based reads.
        target?.let { liveChannelId to (it to assignment.epgChannelId) }
    }.toMap()
    // Channels without a manual assignment are read from their owning partition
    val channelReadRequests = channelIds
        .asSequence()
        .filter(String::isNotBlank)
        .distinct()
        .filterNot(manualAssignmentPlans::containsKey)
        .mapNotNull { channelId ->
            val cacheSourceId = ownership[channelId]?.cacheSourceId
                ?: legacyCacheSourceId
                ?: return@mapNotNull null
            // Shared partitions key programs by playlist plus channel, so the id must be encoded
            // the same way to match.
            cacheSourceId to if (
                EpgCachePartitionKey.sharedEpgSourceIdOrNull(cacheSourceId) != null
            ) {
                SharedEpgLiveChannelKey(
                    playlistSourceId = playlistSourceId,
                    liveChannelId = channelId,
                ).encode()
            } else {
                channelId
            }
        }
        .groupBy(keySelector = { it.first }, valueTransform = { it.second })
    val assignmentReadRequests = manualAssignmentPlans
        .map { (liveChannelId, plan) ->
            val (target, epgChannelId) = plan
            val channelId = if (target.isSharedCustomPartition) {
                SharedEpgLiveChannelKey(
                    playlistSourceId = playlistSourceId,
                    liveChannelId = liveChannelId,
                ).encode()
            } else {
                liveChannelId
            }
            // Grouped per partition; each entry maps the stored channel key to the assigned EPG
            // channel id.
            target.cacheSourceId to (channelId to epgChannelId)
        }
        .groupBy(keySelector = { it.first }, valueTransform = { it.second })
        .mapValues { (_, requests) -> requests.toMap() }
    return MultiEpgProgramReadPlan(
        channelReadRequests = channelReadRequests,
        assignmentReadRequests = assignmentReadRequests,
    )
}

fun multiEpgRefreshCompletedWithoutMappings(
    successCount: Int,
    mappingCount: Int,
): Boolean = successCount > 0 && mappingCount == 0

internal fun ownershipSignature(targets: List<MultiEpgRefreshTarget>): String =
    targets.joinToString("|") { target ->
        "${target.epgSource.id}:${target.cacheSourceId}:${target.epgSource.priority}"
    }

fun resolveMultiEpgAssignmentTarget(
    assignmentSourceId: String,
    localPlan: List<MultiEpgRefreshTarget>,
    globalPlan: List<MultiEpgRefreshTarget>,
): MultiEpgRefreshTarget? {
    // A blank source id refers to the legacy partition.
    if (assignmentSourceId.isBlank()) return localPlan.firstOrNull { it.isLegacyCachePartition }
    // Lookup order: exact partition id, then local source id, then the source id decoded from a
    // shared or encoded partition key.
    return globalPlan.firstOrNull { it.cacheSourceId == assignmentSourceId }
        ?: localPlan.firstOrNull { it.epgSource.id == assignmentSourceId }
        ?: run {
            val sharedId = EpgCachePartitionKey.sharedEpgSourceIdOrNull(assignmentSourceId)
                ?: EpgCachePartitionKey.decodeOrNull(assignmentSourceId)?.epgSourceId
                ?: return null
            localPlan.firstOrNull { it.epgSource.id == sharedId }
                ?: globalPlan.firstOrNull { it.epgSource.id == sharedId }
        }
}
