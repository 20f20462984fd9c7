package com.nordavex.nerdypopcorn.multiplaylist

/**
 * Picks the active playlist ids: the saved ids that are also configured, or all saved ids when none
 * are, plus the active source.
 */
internal fun resolvedActivePlaylistIds(
    multiPlaylistEnabled: Boolean,
    savedSourceIds: List<String>,
    activeProviderSourceId: String?,
    configuredSourceIds: Set<String> = emptySet(),
): Set<String> {
    if (!multiPlaylistEnabled) return currentSourceOnlyPlaylistIds(activeProviderSourceId)

    // Linked sets keep saved order and drop duplicates and blank ids.
    val configuredIds = savedSourceIds
        .filter { sourceId -> isNotBlankSourceId(sourceId) }
        .toCollection(linkedSetOf())
    val providerConfiguredIds = configuredSourceIds
        .filter { sourceId -> containsSourceId(configuredIds, sourceId) }
        .toCollection(linkedSetOf())
    // Configured ids only narrow the selection when at least one is still saved; otherwise every
    // saved id is active.
    val ids = if (providerConfiguredIds.isNotEmpty()) providerConfiguredIds else configuredIds

    // The active source is always added, even when it is not saved, so the current playlist stays
    // active.
    activeProviderSourceId?.takeIf { it.isNotBlank() }?.let(ids::add)
    return ids
}

/**
 * Keeps only the configured ids that are still saved, plus the active source when it is saved.
 */
internal fun sanitizedConfiguredPlaylistIds(
    savedSourceIds: List<String>,
    configuredSourceIds: Set<String>,
    activeProviderSourceId: String?,
): Set<String> {
    val savedIds = savedSourceIds
        .filter { it.isNotBlank() }
        .toCollection(linkedSetOf())
    return buildSet {
        configuredSourceIds
            .filter { it in savedIds }
            .forEach(::add)
        // Unlike the active set, the active source is kept only when it is saved.
        activeProviderSourceId
            ?.takeIf { it in savedIds }
            ?.let(::add)
    }
}

internal fun isNotBlankSourceId(sourceId: String): Boolean = sourceId.isNotBlank()

internal fun containsSourceId(sourceIds: Set<String>, sourceId: String): Boolean = sourceId in sourceIds

internal fun currentSourceOnlyPlaylistIds(activeProviderSourceId: String?): Set<String> =
    activeProviderSourceId?.takeIf { it.isNotBlank() }
        ?.let(::setOf)
        ?: emptySet()
