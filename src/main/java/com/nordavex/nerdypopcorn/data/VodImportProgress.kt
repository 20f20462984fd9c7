/*
 * Describes a VOD import's current phase and counts, and turns them into a message, a percentage
 * and a stage label for display. Each of these three returns its matching override when one is
 * set, and otherwise derives its value from phase, completedItems, totalItems and contentType.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodContentType

data class VodImportProgress(
    val contentType: VodContentType,
    val phase: VodImportPhase,
    val completedItems: Int = 0,
    val totalItems: Int? = null,
    val progressPercentOverride: Int? = null,
    val stageLabelOverride: String? = null,
    val progressMessageOverride: String? = null,
) {
    /**
     * Built on each read; a non-null progressMessageOverride returns before any formatting, and
     * phases without a known total print "?" in its place.
     */
    val progressMessage: String get() {
        progressMessageOverride?.let { return it }
        val completed = completedItems.withThousandsSeparators()
        val total = totalItems?.withThousandsSeparators()
        return when (phase) {
            VodImportPhase.FetchingCategories ->
                "Requesting categories from the provider"
            VodImportPhase.ReadingCatalog ->
                if (completedItems > 0) {
                    "$completed ${contentType.recordLabel()} received"
                } else {
                    "Waiting for the provider catalog"
                }
            VodImportPhase.SavingDetails ->
                "$completed of ${total ?: "?"} details saved"
            VodImportPhase.OrganizingCatalog ->
                if (total != null) {
                    "Organizing $total ${contentType.recordLabel()}"
                } else {
                    "Organizing provider categories"
                }
            VodImportPhase.SavingCatalog ->
                "$completed of ${total ?: "?"} catalog rows saved"
            VodImportPhase.SyncingChanges ->
                if (completedItems > 0) {
                    "$completed catalog changes received"
                } else {
                    "Checking for catalog changes"
                }
            VodImportPhase.Finalizing ->
                "Activating the completed catalog"
        }
    }

    /**
     * A set override is clamped to 0..100; otherwise this is null unless totalItems is positive.
     * completedItems is clamped to the total and multiplied as Long so large counts cannot
     * overflow Int, then integer division truncates: 2 of 3 gives 200/3 = 66, and 5 of 3 gives
     * 100.
     */
    val progressPercent: Int? get() =
        progressPercentOverride?.coerceIn(0, 100)
            ?: totalItems
                ?.takeIf { it > 0 }
                ?.let { total ->
                    ((completedItems.coerceIn(0, total).toLong() * 100L) / total).toInt()
                }

    /**
     * A non-null stageLabelOverride wins; otherwise the exhaustive when over phase builds the
     * label from contentType.catalogLabel().
     */
    val stageLabel: String get() =
        stageLabelOverride ?: when (phase) {
            VodImportPhase.FetchingCategories -> "Loading ${contentType.catalogLabel()} categories"
            VodImportPhase.ReadingCatalog -> "Reading ${contentType.catalogLabel()} catalog"
            VodImportPhase.SavingDetails -> "Saving M3U ${contentType.catalogLabel()} details"
            VodImportPhase.OrganizingCatalog -> "Organizing ${contentType.catalogLabel()}"
            VodImportPhase.SavingCatalog -> "Saving ${contentType.catalogLabel()} catalog"
            VodImportPhase.SyncingChanges -> "Syncing ${contentType.catalogLabel()} changes"
            VodImportPhase.Finalizing -> "Finalizing ${contentType.catalogLabel()}"
        }
}
