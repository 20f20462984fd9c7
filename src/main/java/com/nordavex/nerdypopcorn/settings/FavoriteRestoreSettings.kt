/*
 * Copies favorite-channel presentation from imported settings into the current settings for the
 * given source ids and leaves everything else untouched. Each requested source gets its favorite
 * hints and favorite order from the matching imported source. The combined favorites order is then
 * taken as a whole, and favorites-category sort overrides are replaced by the imported ones.
 */
package com.nordavex.nerdypopcorn.settings

internal fun AppSettings.withFavoritePresentationFrom(
    imported: AppSettings,
    sourceIds: Collection<String>,
    favoritesCategoryId: String,
    combinedFavoritesSourceId: String,
): AppSettings {
    // Trimming, dropping blank ids and removing duplicates means " a " and "a" are processed once.
    val importedSourceIds = sourceIds
        .map { sourceId -> sourceId.trim() }
        .filter { sourceId -> sourceId.isNotBlank() }
        .distinct()

    var organization = liveTvOrganization
    // If no imported source has the id, the only imported source is used, but just when a single
    // id was requested; otherwise that id is skipped.
    importedSourceIds.forEach { sourceId ->
        val importedSource = imported.liveTvOrganization.sources.firstOrNull { source ->
            source.sourceId == sourceId
        } ?: imported.liveTvOrganization.sources.singleOrNull()
            ?.takeIf { importedSourceIds.size == 1 }
            ?: return@forEach
        val target = organization.sources.firstOrNull { source ->
            source.sourceId == sourceId
        } ?: LiveTvSourceOrganization(sourceId = sourceId)

        val favoriteIds = importedSource.favoriteChannelOrder.toSet()
        val importedFavorites = importedSource.channelHints.filter { channel ->
            channel.id in favoriteIds
        }
        // Hints for favorite ids are dropped from the target and re-added from the import, so each
        // favorite appears once, after the kept regular hints.
        val preservedRegularHints = target.channelHints.filter { channel ->
            channel.id !in favoriteIds
        }
        organization = organization.withSource(
            source = target.copy(
                channelHints = preservedRegularHints + importedFavorites,
                favoriteChannelOrder = importedSource.favoriteChannelOrder,
            ),
        )
    }
    organization = organization.copy(
        combinedFavoriteChannelOrder = imported.liveTvOrganization.combinedFavoriteChannelOrder,
    )

    val sortingKeys = buildSet {
        importedSourceIds.forEach { sourceId ->
            guideChannelSortOverrideKey(sourceId, favoritesCategoryId)?.let(::add)
        }
        guideChannelSortOverrideKey(combinedFavoritesSourceId, favoritesCategoryId)?.let(::add)
    }
    // Every affected key is removed before the imported values are copied in, so an override
    // missing from the import is cleared instead of surviving.
    val mergedSortingOverrides = tvGuide.channelSortingOverrides.toMutableMap().apply {
        sortingKeys.forEach(::remove)
        sortingKeys.forEach { key ->
            imported.tvGuide.channelSortingOverrides[key]?.let { this[key] = it }
        }
    }

    return copy(
        liveTvOrganization = organization,
        tvGuide = tvGuide.copy(
            channelSortingOverrides = mergedSortingOverrides,
        ),
    )
}
