/*
 * Heap usage numbers that go with the decision on whether optional work may start.
 */
package com.nordavex.nerdypopcorn.data

data class VodHeapAdmission(
    val mayStartOptionalWork: Boolean,
    val usedPercent: Long,
    val availableBytes: Long,
    val requiredAvailableBytes: Long,
) {
    /**
     * For example, 92, 1000 and 5000 give heap_92pct_available_1000_required_5000.
     */
    val blockerLabel: String
        get() = "heap_${usedPercent}pct_available_${availableBytes}_required_${requiredAvailableBytes}"
}
