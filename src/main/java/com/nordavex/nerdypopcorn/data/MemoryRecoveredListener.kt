/*
 * Function object that tells the work coordinator memory has recovered.
 */
package com.nordavex.nerdypopcorn.data

internal class MemoryRecoveredListener(
    private val coordinator: AppWorkCoordinator,
) : () -> Unit {
    override fun invoke() {
        coordinator.onMemoryRecovered()
    }
}
