/*
 * Links provider live channels to XMLTV guide channels. Construction builds four alias indexes
 * from the live list, and registerXmlChannel then grows the identifier index. Each XMLTV channel
 * is tried by its id, then by display names as identifiers, exact names and quality-stripped weak
 * names. A match is stored as an identifier alias for the XML id, so later lookups resolve in one
 * step. finalizeXmlChannels runs after all registrations: it adds stable-name fallbacks once and
 * resolves every registered id through liveChannelMatchFor.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.epg.EpgChannel
import java.text.Normalizer
import java.util.Locale

/**
 * Matches provider live channels to XMLTV channels.
 *
 * Identifier matches are tried before display names. Name matches whose targets do not share a
 * single confidence key are left unmatched. Quality-suffix removal is only used in the weak-name
 * pass.
 */
class EpgChannelMatcher(
    liveChannels: List<Channel>,
) {
    /**
     * If two live channels share an id, associateBy keeps the later one, so confidence keys and
     * eligibility checks see only that one.
     */
    private val liveChannelsById = liveChannels.associateBy { it.id }

    /**
     * Keys are normalizedEpgAlias forms. Values are insertion-ordered sets, so the first-added
     * target decides the method toChannelMatch reports. XML ids are added here later by
     * addXmlIdentifierAlias.
     */
    private val identifierAliasesToLiveChannelIds = mutableMapOf<String, MutableSet<EpgAliasTarget>>()
    private val exactNameAliasesToLiveChannelIds = mutableMapOf<String, MutableSet<EpgAliasTarget>>()
    private val weakNameAliasesToLiveChannelIds = mutableMapOf<String, MutableSet<EpgAliasTarget>>()
    /**
     * Keys come from normalizedEpgFallbackName rather than normalizedEpgAlias, so they are stored
     * and read without further normalizing.
     */
    private val stableNameFallbackAliasesToLiveChannelIds = mutableMapOf<String, MutableSet<EpgAliasTarget>>()

    private val registeredXmlChannels = mutableMapOf<String, EpgChannel>()
    /**
     * Live channels whose own identifier alias equalled a registered XML id; the stable-name
     * fallback never links these again.
     */
    private val liveChannelIdsWithExactXmlIdentifier = mutableSetOf<String>()
    /**
     * Keeps addStableNameFallbacks to at most one run per instance.
     */
    private var stableNameFallbacksFinalized = false

    init {
        liveChannels.forEach { channel ->
            epgIdentifierLookupIds(channel).forEach { alias ->
                identifierAliasesToLiveChannelIds.addAlias(alias, channel.id, "channel-identifier")
            }

            epgExactNameLookupIds(channel).forEach { alias ->
                exactNameAliasesToLiveChannelIds.addAlias(alias, channel.id, "channel-name")
            }

            epgWeakNameLookupIds(channel).forEach { alias ->
                weakNameAliasesToLiveChannelIds.addAlias(alias, channel.id, "channel-weak-name")
            }

            // Only channels with a stable provider EPG id get fallback aliases. The name passes
            // filter these same channels out, so this is their only name-based route.
            if (hasStableProviderEpgId(channel)) {
                epgStableNameFallbackAliases(channel.name).forEach { alias ->
                    stableNameFallbackAliasesToLiveChannelIds.addNormalizedAlias(alias, channel.id, "channel-stable-name-fallback")
                }
            }
        }
    }

    /**
     * The stable-name fallback index is not counted.
     */
    val lookupAliasCount: Int
        get() = identifierAliasesToLiveChannelIds.size +
            exactNameAliasesToLiveChannelIds.size +
            weakNameAliasesToLiveChannelIds.size

    /**
     * Resolves an XMLTV channel id to live channels: identifier aliases first, then exact names,
     * then weak names.
     */
    fun liveChannelMatchFor(xmlChannelId: String): EpgChannelMatch {
        // Identifier hits skip the confidence check, so they may span several confidence groups.
        identifierTargetsForAlias(xmlChannelId).takeIf { it.isNotEmpty() }?.let { return it.toChannelMatch() }

        val exactTargets = exactNameTargetsForAlias(xmlChannelId)
            .asSequence()
            .filter { it.isEligibleForDisplayNameFallback() }
        // Eligible channels have no usable epgChannelId, so their confidence key is "channel:"
        // plus their id. Two live channels "a1" and "a2" both named "Sport" give two groups and no
        // match here.
        confidentTargets(exactTargets)
            .takeIf { it.isNotEmpty() }
            ?.let { return it.toChannelMatch() }

        // The query is stripped like the indexed weak names: "Sport HD" looks up "sport".
        return confidentTargets(
            weakNameTargetsForAlias(xmlChannelId.removeEpgQualitySuffix())
                .asSequence()
                .filter { it.isEligibleForDisplayNameFallback() },
        )
            .takeIf { it.isNotEmpty() }
            ?.let { it.toChannelMatch() }
            ?: EpgChannelMatch(emptySet(), "unmatched")
    }

    /**
     * Registers an XMLTV channel and records its id as an identifier alias for the live channels
     * it matches. ID matches are taken as they are; display-name matches must resolve to a single
     * confidence group.
     */
    fun registerXmlChannel(channel: EpgChannel) {
        // Merge display names when the same XMLTV channel id is registered more than once.
        val existingXmlChannel = registeredXmlChannels[channel.id]
        // Merged names keep first-seen order with duplicates dropped.
        registeredXmlChannels[channel.id] = if (existingXmlChannel == null) {
            channel
        } else {
            existingXmlChannel.copy(
                displayNames = (existingXmlChannel.displayNames + channel.displayNames).distinct(),
            )
        }

        // Only direct "channel-identifier" hits mark live channels. Hits through aliases added by
        // earlier XML registrations do not.
        identifierTargetsForAlias(channel.id).takeIf { it.isNotEmpty() }?.let { targets ->
            liveChannelIdsWithExactXmlIdentifier += targets.mapNotNull { target ->
                target.liveChannelId.takeIf { target.method == "channel-identifier" }
            }
            // The new targets join the key's existing set after its earlier entries, so the
            // reported method stays that of the earliest entry.
            addXmlIdentifierAlias(channel.id, targets, "xml-channel-id")
            return
        }

        // Unlike the direct id pass, this applies the confidence check and does not filter out
        // channels with stable EPG ids. Their key is the normalized epgChannelId, so "bbc.uk" and
        // "BBC.UK" count as one group.
        confidentTargets(
            channel.displayNames.asSequence().flatMap { displayName ->
                identifierTargetsForAlias(displayName).asSequence()
            },
        ).takeIf { it.isNotEmpty() }?.let { targets ->
            addXmlIdentifierAlias(channel.id, targets, "xml-display-identifier")
            return
        }

        confidentTargets(
            channel.displayNames.asSequence().flatMap { displayName ->
                exactNameTargetsForAlias(displayName).asSequence()
            }.filter { it.isEligibleForDisplayNameFallback() },
        ).takeIf { it.isNotEmpty() }?.let { targets ->
            addXmlIdentifierAlias(channel.id, targets, "xml-display-name")
            return
        }

        confidentTargets(
            channel.displayNames
                .asSequence()
                .map { it.removeEpgQualitySuffix() }
                .flatMap { weakDisplayName ->
                    weakNameTargetsForAlias(weakDisplayName).asSequence()
                }
                .filter { it.isEligibleForDisplayNameFallback() },
        ).takeIf { it.isNotEmpty() }?.let { targets ->
            addXmlIdentifierAlias(channel.id, targets, "xml-weak-display-name")
        }
    }

    /** Adds the stable-name fallbacks once and returns the match for every registered XML channel id. */
    fun finalizeXmlChannels(): Map<String, EpgChannelMatch> {
        if (!stableNameFallbacksFinalized) {
            addStableNameFallbacks()
            stableNameFallbacksFinalized = true
        }

        // Ids that got no alias can still match here, because liveChannelMatchFor also tries the
        // XML id itself as an exact or weak name.
        return registeredXmlChannels.mapValues { (xmlChannelId, _) ->
            liveChannelMatchFor(xmlChannelId)
        }
    }

    /**
     * Last-resort fallback for XML channels without an identifier match: a stable-name alias used
     * by exactly one XML channel links it to live channels with a stable provider EPG id, unless
     * those already have an exact XML identifier or belong to another region.
     */
    private fun addStableNameFallbacks() {
        // First pass: counts which XML channels yield each fallback alias, so aliases shared by
        // several guide channels can be ignored.
        val xmlChannelIdsByAlias = linkedMapOf<String, MutableSet<String>>()
        registeredXmlChannels.values.forEach { xmlChannel ->
            xmlChannel.displayNames
                .asSequence()
                .flatMap { displayName -> epgStableNameFallbackAliases(displayName).asSequence() }
                .forEach { alias ->
                    xmlChannelIdsByAlias.getOrPut(alias) { linkedSetOf() }.add(xmlChannel.id)
                }
        }

        // Only XML ids still lacking an identifier alias after every registration are considered.
        registeredXmlChannels.values.forEach { xmlChannel ->
            if (identifierTargetsForAlias(xmlChannel.id).isEmpty()) {
                // Targets are live channels with stable EPG ids, reached through aliases unique to
                // this XML channel. Channels already bound by exact identifier and region
                // mismatches are dropped. Confidence then groups them by epgChannelId.
                val targets = confidentTargets(
                    xmlChannel.displayNames
                        .asSequence()
                        .flatMap { displayName -> epgStableNameFallbackAliases(displayName).asSequence() }
                        .filter { alias -> xmlChannelIdsByAlias[alias]?.size == 1 }
                        .flatMap { alias -> stableNameFallbackTargetsForAlias(alias).asSequence() }
                        .filter { target -> target.liveChannelId !in liveChannelIdsWithExactXmlIdentifier }
                        .filter { target -> target.hasCompatibleRegionWith(xmlChannel.id) },
                )
                if (targets.isNotEmpty()) {
                    addXmlIdentifierAlias(xmlChannel.id, targets, "xml-stable-name-fallback")
                }
            }
        }
    }

    private fun MutableMap<String, MutableSet<EpgAliasTarget>>.addAlias(
        alias: String,
        liveChannelId: String,
        method: String,
    ) {
        val normalizedAlias = alias.normalizedEpgAlias()
        // The check runs after lowercasing, so "NULL" and "Null" are dropped as well.
        if (normalizedAlias.isBlank() || normalizedAlias == "null") return
        getOrPut(normalizedAlias) { linkedSetOf() }.add(EpgAliasTarget(liveChannelId, method))
    }

    /** Same as [addAlias] for aliases that are already normalized. */
    private fun MutableMap<String, MutableSet<EpgAliasTarget>>.addNormalizedAlias(
        alias: String,
        liveChannelId: String,
        method: String,
    ) {
        // No lowercasing here; fallback names are already lowercase.
        if (alias.isBlank() || alias == "null") return
        getOrPut(alias) { linkedSetOf() }.add(EpgAliasTarget(liveChannelId, method))
    }

    /**
     * Goes through addAlias so the XML id is normalized exactly as lookups normalize it.
     */
    private fun addXmlIdentifierAlias(xmlChannelId: String, targets: Set<EpgAliasTarget>, method: String) {
        targets.forEach { target ->
            identifierAliasesToLiveChannelIds.addAlias(xmlChannelId, target.liveChannelId, method)
        }
    }

    /** Returns the distinct targets only when all of them share one confidence key. */
    private fun confidentTargets(targets: Sequence<EpgAliasTarget>): Set<EpgAliasTarget> {
        // The first target per live channel wins, keeping its method.
        val distinctTargets = targets.distinctBy { it.liveChannelId }.toList()
        if (distinctTargets.isNotEmpty()) {
            val targetsByConfidenceKey = distinctTargets.groupBy { target ->
                liveChannelsById[target.liveChannelId]?.let { epgConfidenceKey(it) }
                    ?: "channel:${target.liveChannelId}"
            }
            // Exactly one key is required; an empty input also returns empty.
            if (targetsByConfidenceKey.size == 1) {
                return distinctTargets.toCollection(LinkedHashSet())
            }
        }
        return emptySet()
    }

    /**
     * The copy matters: registerXmlChannel adds to this same key's set while iterating the
     * returned targets, which would fail on the live set.
     */
    private fun identifierTargetsForAlias(alias: String): Set<EpgAliasTarget> =
        identifierAliasesToLiveChannelIds[alias.normalizedEpgAlias()].orEmpty().toCollection(LinkedHashSet())

    private fun exactNameTargetsForAlias(alias: String): Set<EpgAliasTarget> =
        exactNameAliasesToLiveChannelIds[alias.normalizedEpgAlias()].orEmpty().toCollection(LinkedHashSet())

    private fun weakNameTargetsForAlias(alias: String): Set<EpgAliasTarget> =
        weakNameAliasesToLiveChannelIds[alias.normalizedEpgAlias()].orEmpty().toCollection(LinkedHashSet())

    /**
     * Looked up as given, because fallback aliases are already normalized.
     */
    private fun stableNameFallbackTargetsForAlias(alias: String): Set<EpgAliasTarget> =
        stableNameFallbackAliasesToLiveChannelIds[alias].orEmpty().toCollection(LinkedHashSet())

    private fun EpgAliasTarget.isEligibleForDisplayNameFallback(): Boolean {
        val liveChannel = liveChannelsById[liveChannelId]
        // An unknown live channel id counts as eligible.
        return !(liveChannel != null && hasStableProviderEpgId(liveChannel))
    }

    private fun EpgAliasTarget.hasCompatibleRegionWith(xmlChannelId: String): Boolean {
        val liveRegion = epgRegionQualifier(liveChannelsById[liveChannelId]?.epgChannelId)
        val xmlRegion = epgRegionQualifier(xmlChannelId)
        // A missing qualifier on either side passes. Live "sport.uk" against XML "sport.de" fails,
        // while against XML "sport" it passes.
        return liveRegion == null || xmlRegion == null || liveRegion == xmlRegion
    }

    private fun Set<EpgAliasTarget>.toChannelMatch(): EpgChannelMatch =
        EpgChannelMatch(
            mapTo(LinkedHashSet()) { it.liveChannelId },
            firstOrNull()?.method ?: "unmatched",
        )
}

private val EPG_WHITESPACE_REGEX = "\\s+".toRegex()
/**
 * Needs whitespace before the tag and ignores case, with an optional trailing bullet: "Sport FHD
 * ●" becomes "Sport", but "SportHD" is unchanged.
 */
private val EPG_QUALITY_SUFFIX_REGEX =
    """\s+(?:FHD|UHD|HEVC|HD|SD|4K)(?:\s*[◉•●])?\s*$""".toRegex(RegexOption.IGNORE_CASE)
/**
 * Case-sensitive two-letter prefix in brackets, in parentheses, or followed by ":", "|" or "-":
 * "UK: Sport" and "[DE] Sport" both become "Sport".
 */
private val EPG_PROVIDER_PREFIX_REGEX =
    """^\s*(?:\[[A-Z]{2}]|\([A-Z]{2}\)|[A-Z]{2}\s*(?::|\||-))\s*""".toRegex()
private val EPG_COMBINING_MARK_REGEX = "\\p{M}+".toRegex()
private val EPG_FALLBACK_SEPARATOR_REGEX =
    """[^\p{L}\p{N}]+""".toRegex()
/**
 * Takes the final two lowercase letters after ".", "_" or "-"; callers lowercase first.
 */
private val EPG_REGION_SUFFIX_REGEX = """[._-]([a-z]{2})$""".toRegex()

/**
 * Channels sharing a normalized epgChannelId form one group; channels without one form a group per
 * id.
 */
fun epgConfidenceKey(channel: Channel): String =
    channel.epgChannelId
        ?.normalizedEpgAlias()
        ?.takeIf { it.isNotBlank() && it != "null" }
        ?: "channel:${channel.id.normalizedEpgAlias()}"

fun hasStableProviderEpgId(channel: Channel): Boolean =
    !channel.epgChannelId.isNullOrBlank() && !channel.epgChannelId.equals("null", ignoreCase = true)

/**
 * A usable epgChannelId is the only identifier. Otherwise the channel id and the streamId text are
 * used, with duplicates removed.
 */
fun epgIdentifierLookupIds(channel: Channel): List<String> {
    val ids = mutableListOf<String>()
    channel.epgChannelId?.trim()
        ?.takeIf { it.isNotEmpty() && !it.equals("null", ignoreCase = true) }
        ?.let { ids += it }
    if (ids.isEmpty()) {
        channel.id.trim().takeIf { it.isNotEmpty() }?.let { ids += it }
        channel.streamId.toString().takeIf { it.isNotEmpty() }?.let { ids += it }
    }
    return ids
        .flatMap { id ->
            buildList {
                id.trim().takeIf { it.isNotEmpty() && !it.equals("null", ignoreCase = true) }?.let(::add)
            }
        }
        .distinct()
}

fun epgExactNameLookupIds(channel: Channel): List<String> =
    channel.name.trim().ifEmpty { null }?.let(::listOf).orEmpty()

/**
 * The name is trimmed, and an empty name yields no weak alias.
 */
fun epgWeakNameLookupIds(channel: Channel): List<String> {
    val rawName = channel.name.trim().ifEmpty { null } ?: return emptyList()
    val stripped = rawName.removeEpgQualitySuffix()
    // The stripped name is kept even when stripping changed nothing, so a guide name with a
    // quality tag can still reach a live name without one in the weak pass.
    return listOf(stripped)
}

/**
 * "UK: Sport HD" gives "UK: Sport" and "Sport", normalized to "uk sport" and "sport".
 */
fun epgStableNameFallbackAliases(channelName: String): List<String> {
    val name = channelName.removeEpgQualitySuffix()
    val providerStripped = name.replace(EPG_PROVIDER_PREFIX_REGEX, "")
    return listOf(name, providerStripped)
        .map { it.normalizedEpgFallbackName() }
        .filter { it.isNotBlank() && it != "null" }
        .distinct()
}

/**
 * Returns null for a null input or when no region suffix is present.
 */
fun epgRegionQualifier(channelName: String?): String? =
    channelName
        ?.trim()
        ?.lowercase(Locale.US)
        ?.let { EPG_REGION_SUFFIX_REGEX.find(it)?.groupValues?.getOrNull(1) }

fun String.removeEpgQualitySuffix(): String =
    replace(EPG_QUALITY_SUFFIX_REGEX, "").trim()

/**
 * Shared key form for the identifier, exact and weak indexes and their lookups.
 */
fun String.normalizedEpgAlias(): String =
    trim()
        .replace(EPG_WHITESPACE_REGEX, " ")
        .lowercase(Locale.US)

/**
 * "Télé & Co+" becomes "tele and co plus": symbols are spelled out, accents dropped after NFD, and
 * text lowercased. Each run of non-letters and non-digits then becomes one space.
 */
private fun String.normalizedEpgFallbackName(): String {
    val alternativeRepresentations = replace("&", " and ")
        .replace("+", " plus ")
    val withoutDiacritics = Normalizer
        .normalize(alternativeRepresentations, Normalizer.Form.NFD)
        .replace(EPG_COMBINING_MARK_REGEX, "")
    return withoutDiacritics
        .lowercase(Locale.US)
        .replace(EPG_FALLBACK_SEPARATOR_REGEX, " ")
        .trim()
        .replace(EPG_WHITESPACE_REGEX, " ")
}
