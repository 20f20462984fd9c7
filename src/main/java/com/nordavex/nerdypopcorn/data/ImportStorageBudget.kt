package com.nordavex.nerdypopcorn.data

internal class ImportStorageBudget(
    private val availableDeviceBytes: () -> Long,
    private val headroomBytes: Long = 128L * 1024L * 1024L
) {
    fun checkCapacity(force: Boolean = false) {
        val available = availableDeviceBytes()
        if (available < headroomBytes) {
            throw ImportStorageBudgetExceededException(
                measuredBytes = available,
                limitBytes = headroomBytes
            )
        }
    }
}
