/*
 * Function object that passes system pressure changes, true while under pressure, to the work
 * coordinator.
 */
package com.nordavex.nerdypopcorn.data

internal class SystemPressureListener(
    private val coordinator: AppWorkCoordinator,
) : (Boolean) -> Unit {
    override fun invoke(underPressure: Boolean) {
        coordinator.onSystemPressureChanged(underPressure)
    }
}
