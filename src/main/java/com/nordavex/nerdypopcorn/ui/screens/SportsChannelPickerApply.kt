/*
 * Applies a finished channel-picker load to Compose state, but only if its request id still equals
 * the latest one. A stale load cannot overwrite a newer pick.
 */
package com.nordavex.nerdypopcorn.ui.screens


internal class SportsChannelPickerApply(
    private val requestId: Long,
    private val initial: SportsChannelPickerLoadResult,
    private val eventGroup: SportsEventGroup,
    private val latestSportsPickerRequestId: androidx.compose.runtime.MutableState<Long>,
    private val preparingSportsEventGroup: androidx.compose.runtime.MutableState<SportsEventGroup?>,
    private val sportsChannelDisplayInfo: androidx.compose.runtime.MutableState<Map<String, SportsChannelDisplayInfo>>,
    private val selectedSportsEventGroup: androidx.compose.runtime.MutableState<SportsEventGroup?>,
) {
    fun applyIfCurrent() {
        // Any mismatch leaves every state untouched.
        if (requestId != latestSportsPickerRequestId.value) return
        preparingSportsEventGroup.value = null
        sportsChannelDisplayInfo.value = initial.displayInfo
        // The copy keeps the group's other fields and replaces only its channels with the loaded
        // list.
        selectedSportsEventGroup.value = eventGroup.copy(channels = initial.channels)
    }
}
