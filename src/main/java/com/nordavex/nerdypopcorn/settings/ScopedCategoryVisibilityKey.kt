/*
 * Value key pairing a source id with a category id; two keys are equal when both ids match.
 */
package com.nordavex.nerdypopcorn.settings

internal data class ScopedCategoryVisibilityKey(
    val sourceId: String,
    val categoryId: String,
)
