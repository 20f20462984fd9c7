/*
 * Computes category orderings, either by moving one id by a step offset or by merging a saved
 * preference with the categories currently available.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal fun movedCategoryOrder(
    categoryIds: List<String>,
    categoryId: String,
    delta: Int,
): List<String> {
    if (delta == 0) return categoryIds
    val index = categoryIds.indexOf(categoryId)
    if (index < 0) return categoryIds
    // Out-of-range moves are clamped to the ends: moving a by +5 in [a,b,c] gives [b,c,a], and
    // moving a by -1 returns the list unchanged.
    val targetIndex = (index + delta).coerceIn(0, categoryIds.lastIndex)
    if (targetIndex == index) return categoryIds
    return categoryIds.toMutableList().also { reordered ->
        reordered.removeAt(index)
        reordered.add(targetIndex, categoryId)
    }
}

internal fun resolvedCategoryOrder(
    availableCategoryIds: List<String>,
    preferredCategoryIds: List<String>,
): List<String> {
    val availableIds = availableCategoryIds.normalizedCategoryIds()
    val availableSet = availableIds.toSet()
    val orderedKnownIds = preferredCategoryIds.normalizedCategoryIds().filter(availableSet::contains)
    val knownSet = orderedKnownIds.toSet()
    // Preferred ids come first in their saved order, followed by the remaining available ids in
    // source order, and stale preferences are dropped: available [x,y,z] with preferred [z,q]
    // gives [z,x,y].
    return orderedKnownIds + availableIds.filterNot(knownSet::contains)
}

private fun List<String>.normalizedCategoryIds(): List<String> =
    map(String::trim).filter(String::isNotEmpty).distinct()
