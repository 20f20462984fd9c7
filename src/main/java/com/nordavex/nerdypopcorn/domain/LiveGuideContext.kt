/*
 * Immutable snapshot of optional source and category fields, plus a required category type and
 * capture time.
 */
package com.nordavex.nerdypopcorn.domain

data class LiveGuideContext(
    val sourceId: String?,
    val categoryId: String?,
    val categoryName: String?,
    val categoryType: LiveGuideContextType,
    val capturedAtEpochMillis: Long,
)
