/*
 * Function object that passes each memory pressure level and reason to the container's handler.
 */
package com.nordavex.nerdypopcorn.data

internal class MemoryPressureHandler(
    private val container: NerdyPopcornAppContainer,
) : (AppMemoryPressureLevel, String) -> Unit {
    override fun invoke(level: AppMemoryPressureLevel, reason: String) {
        container.handleMemoryPressure(level, reason)
    }
}
