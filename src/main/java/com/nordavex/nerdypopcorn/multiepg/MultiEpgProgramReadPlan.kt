/*
 * Holds channel ids to read programs for, split into automatic and manual groups; the plan counts
 * as empty only when both maps are empty.
 */
package com.nordavex.nerdypopcorn.multiepg

data class MultiEpgProgramReadPlan(
    val automaticChannelGroups: Map<String, List<String>>,
    val manualChannelGroups: Map<String, Map<String, String>>,
) {
    val isEmpty: Boolean
        get() = automaticChannelGroups.isEmpty() && manualChannelGroups.isEmpty()
}
