package com.nordavex.nerdypopcorn.data

private class MemoryRecoveredListener(
    private val coordinator: AppWorkCoordinator,
) : () -> Unit {
    /**
     * Tells the work coordinator that memory has recovered.
     */
    override fun invoke() {
        coordinator.onMemoryRecovered()
    }
}
