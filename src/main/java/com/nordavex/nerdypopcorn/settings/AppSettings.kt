package com.nordavex.nerdypopcorn.settings

private const val CATEGORY_VISIBILITY_SCOPED_PREFIX = "src:"

private const val GUIDE_ALL_CHANNELS_SORT_KEY = "__all__"

val GuideChannelSortOptions: List<ChannelSortingDefault> = listOf(
    ChannelSortingDefault.PlaylistOrder,
    ChannelSortingDefault.WatchTime,
    ChannelSortingDefault.Name,
    ChannelSortingDefault.Manual,
)

fun ChannelSortingDefault.asGuideChannelSort(): ChannelSortingDefault {
    return when (this) {
        ChannelSortingDefault.PlaylistOrder,
        ChannelSortingDefault.WatchTime,
        ChannelSortingDefault.Name,
        ChannelSortingDefault.Manual -> this
        // DateAdded is not offered in the guide, so it falls back to playlist order.
        ChannelSortingDefault.DateAdded -> ChannelSortingDefault.PlaylistOrder
    }
}

internal fun categoryOrderForSource(
    order: List<String>,
    sourceId: String?,
    useLegacyFallback: Boolean = true,
): List<String> {
    // Only scoped entries whose source matches contribute; if none do, unscoped legacy entries are
    // used unless the fallback is off.
    val sanitizedSource = sanitizedCategoryVisibilityPart(sourceId)
    val sourceOrder = order.mapNotNull { item ->
        val value = item.trim()
        value.toScopedCategoryVisibilityKeyOrNull()
            ?.takeIf { key -> key.sourceId == sanitizedSource }
            ?.categoryId
    }.distinct()

    if (sourceOrder.isNotEmpty()) {
        return sourceOrder
    }

    if (!useLegacyFallback) {
        return emptyList()
    }

    return order.mapNotNull { item ->
        item.trim()
            .takeIf { value ->
                value.isNotBlank() &&
                    value.toScopedCategoryVisibilityKeyOrNull() == null
            }
    }.distinct()
}

fun TvGuideSettings.channelSortingOverrideFor(
    sourceId: String?,
    categoryId: String?,
): ChannelSortingDefault? {
    val key = guideChannelSortOverrideKey(sourceId, categoryId) ?: return null
    return channelSortingOverrides[key]?.asGuideChannelSort()
}

fun TvGuideSettings.effectiveChannelSorting(
    sourceId: String?,
    categoryId: String?,
    activeSearchQuery: Boolean = false,
): ChannelSortingDefault {
    // A per-category override wins even during search; without one, search forces Manual order.
    channelSortingOverrideFor(sourceId, categoryId)?.let { return it }

    return if (activeSearchQuery) {
        ChannelSortingDefault.Manual
    } else {
        channelSortingDefault.asGuideChannelSort()
    }
}

fun enabledLabel(enabled: Boolean): String {
    return if (enabled) "On" else "Off"
}

fun guideChannelSortOverrideKey(
    sourceId: String?,
    categoryId: String?,
): String? {
    // No key without a source, so overrides can't be read or stored for it; a blank category maps
    // to the all-channels key.
    if (sourceId.isNullOrBlank()) return null
    val normalizedCategoryId = categoryId?.takeIf(String::isNotBlank) ?: GUIDE_ALL_CHANNELS_SORT_KEY
    return "$sourceId|$normalizedCategoryId"
}

internal fun hiddenCategoryIdsForSource(
    hiddenCategories: List<String>,
    sourceId: String?,
    useLegacyFallback: Boolean = true,
): Set<String> {
    val sanitizedSource = sanitizedCategoryVisibilityPart(sourceId)
    return hiddenCategories.mapNotNull { item ->
        val value = item.trim()
        // Unscoped entries count as hidden for every source only while the legacy fallback is on.
        when (val key = value.toScopedCategoryVisibilityKeyOrNull()) {
            null ->
                value.takeIf {
                    useLegacyFallback && it.isNotBlank()
                }

            else -> key.takeIf { it.sourceId == sanitizedSource }?.categoryId
        }
    }.toSet()
}

private fun matchesCategoryVisibility(item: String, sourceId: String?, categoryId: String): Boolean {
    val normalized = item.trim()
    val key = normalized.toScopedCategoryVisibilityKeyOrNull()
    return if (key != null) {
        // Scoped entries must match both source and category; unscoped entries match any source by
        // category alone.
        key.sourceId == sanitizedCategoryVisibilityPart(sourceId) && key.categoryId == categoryId
    } else {
        normalized == categoryId
    }
}

internal fun removeHiddenForSource(order: List<String>, sourceId: String?): List<String> {
    return order.filter { item ->
        val key = item.trim().toScopedCategoryVisibilityKeyOrNull()
        if (key != null) {
            key.sourceId != sanitizedCategoryVisibilityPart(sourceId)
        } else {
            // Unscoped legacy entries are dropped only when the source is null or blank; any real
            // source keeps them.
            !sourceId.isNullOrBlank()
        }
    }
}

internal fun sanitizedCategoryVisibilityPart(value: String?): String {
    // Newlines become spaces so a stored part never spans lines.
    return (value.orEmpty()).replace('\n', ' ').replace('\r', ' ').trim()
}

internal fun scopedCategoryVisibilityKey(sourceId: String?, categoryId: String): String {
    val source = sanitizedCategoryVisibilityPart(sourceId)
    val category = sanitizedCategoryVisibilityPart(categoryId)
    return if (source.isBlank()) {
        category
    } else {
        "$CATEGORY_VISIBILITY_SCOPED_PREFIX${source.length}:$source:$category"
    }
}

fun GeneralSettings.shouldOpenHomeOnStartup(): Boolean {
    return startupScreen == StartupScreen.Home ||
        startupScreen == StartupScreen.Favorites
}

fun GeneralSettings.shouldRestoreLastChannelOnStartup(): Boolean {
    return when (startupScreen) {
        StartupScreen.LastChannel -> true
        StartupScreen.Home,
        StartupScreen.Favorites,
        StartupScreen.TvGuide,
        -> false
        // Playlist selection restores the last channel only when the separate flag is set.
        StartupScreen.PlaylistSelection -> turnOnLastChannelOnAppStart
    }
}

// Parses keys of the form "src:<source length>:<source id>:<category id>".
internal fun String.toScopedCategoryVisibilityKeyOrNull(): ScopedCategoryVisibilityKey? {
    if (!startsWith(CATEGORY_VISIBILITY_SCOPED_PREFIX)) return null

    val separatorIndex = indexOf(':', startIndex = CATEGORY_VISIBILITY_SCOPED_PREFIX.length)
    if (separatorIndex <= CATEGORY_VISIBILITY_SCOPED_PREFIX.length) return null

    val sourceLength = substring(CATEGORY_VISIBILITY_SCOPED_PREFIX.length, separatorIndex)
        .toIntOrNull() ?: return null
    val sourceStart = separatorIndex + 1
    val sourceEnd = sourceStart + sourceLength
    // Length prefix lets source ids contain ':'; the char right after the counted source must be
    // ':' and a category must follow, else null.
    if (sourceLength < 0 || sourceEnd >= length || this[sourceEnd] != ':') return null

    val sourceId = substring(sourceStart, sourceEnd)
    val categoryId = substring(sourceEnd + 1).trim()
    if (sourceId.isBlank() || categoryId.isBlank()) return null

    return ScopedCategoryVisibilityKey(sourceId = sourceId, categoryId = categoryId)
}

internal fun toggleScopedCategory(
    categories: List<String>,
    sourceId: String?,
    categoryId: String,
): List<String> {
    val sanitizedCategoryId = sanitizedCategoryVisibilityPart(categoryId)
    if (sanitizedCategoryId.isBlank()) return categories

    val existing = categories.any { item ->
        matchesCategoryVisibility(item, sourceId, sanitizedCategoryId)
    }

    // Toggling removes every matching entry, scoped and legacy alike, so a category hidden twice
    // is cleared at once.
    if (existing) {
        return categories.filterNot { item ->
            matchesCategoryVisibility(item, sourceId, sanitizedCategoryId)
        }
    }
    return (categories + scopedCategoryVisibilityKey(sourceId, sanitizedCategoryId)).distinct()
}

internal fun withCategoryOrderForSource(
    order: List<String>,
    sourceId: String?,
    sourceOrder: List<String>,
): List<String> {
    val sanitizedSource = sanitizedCategoryVisibilityPart(sourceId)
    val cleanSourceOrder = sourceOrder
        .map(::sanitizedCategoryVisibilityPart)
        .filter(String::isNotBlank)
        .distinct()

    // With no source the whole list is replaced by the unscoped order, discarding other sources'
    // entries.
    if (sanitizedSource.isBlank()) return cleanSourceOrder

    // Replaces only this source's scoped entries; other sources and legacy entries stay, and the
    // new ones go at the end.
    return order.filterNot { item ->
        item.trim().toScopedCategoryVisibilityKeyOrNull()?.sourceId == sanitizedSource
    } + cleanSourceOrder.map { categoryId ->
        scopedCategoryVisibilityKey(sanitizedSource, categoryId)
    }
}

fun TvGuideSettings.withChannelSortingOverride(
    sourceId: String?,
    categoryId: String?,
    sorting: ChannelSortingDefault?,
): TvGuideSettings {
    // Overrides are normalised to guide sorts on write, and a null sorting clears the entry.
    val key = guideChannelSortOverrideKey(sourceId, categoryId) ?: return this

    val nextOverrides = channelSortingOverrides.toMutableMap()
    if (sorting == null) {
        nextOverrides.remove(key)
    } else {
        nextOverrides[key] = sorting.asGuideChannelSort()
    }

    return copy(channelSortingOverrides = nextOverrides.toMap())
}

internal fun withHiddenCategoriesForSource(
    hiddenCategories: List<String>,
    sourceId: String?,
    categoryIds: Set<String>,
): List<String> {
    val sanitizedSource = sanitizedCategoryVisibilityPart(sourceId)
    val cleanCategoryIds = categoryIds
        .map(::sanitizedCategoryVisibilityPart)
        .filter(String::isNotBlank)
        .distinct()

    // A blank source replaces the whole list with unscoped ids, the same as for category order.
    if (sanitizedSource.isBlank()) return cleanCategoryIds

    return hiddenCategories.filterNot { item ->
        item.trim().toScopedCategoryVisibilityKeyOrNull()?.sourceId == sanitizedSource
    } + cleanCategoryIds.map { categoryId ->
        scopedCategoryVisibilityKey(sanitizedSource, categoryId)
    }
}

fun GeneralSettings.withLastChannelStartup(enabled: Boolean): GeneralSettings {
    return copy(
        turnOnLastChannelOnAppStart = enabled,
        startupScreen = if (enabled) StartupScreen.LastChannel else StartupScreen.TvGuide,
    )
}

fun GeneralSettings.withStartupScreen(screen: StartupScreen): GeneralSettings {
    return copy(
        startupScreen = screen,
        turnOnLastChannelOnAppStart = screen == StartupScreen.LastChannel,
    )
}
