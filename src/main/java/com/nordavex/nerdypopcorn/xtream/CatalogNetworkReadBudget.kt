/*
 * Limits the total wall-clock time spent across a series of catalog reads, using an injected clock
 * so it can be tested.
 */
package com.nordavex.nerdypopcorn.xtream

class CatalogNetworkReadBudget(
    private val limitMillis: Long,
    private val nowMillis: () -> Long,
) {
    private var consumedMillis: Long = 0

    fun <T> read(block: () -> T): T {
        if (consumedMillis > limitMillis) throw XtreamCatalogDeadlineException()
        val start = nowMillis()
        val result = try {
            block()
        } catch (e: Throwable) {
            // Failed reads still use up the budget. Negative differences from a clock that moved
            // backwards count as zero.
            val elapsed = (nowMillis() - start).coerceAtLeast(0)
            consumedMillis += elapsed
            throw e
        }
        val elapsed = (nowMillis() - start).coerceAtLeast(0)
        consumedMillis += elapsed
        // Example: limit 100, already 90, block takes 20. The total is 110, so this throws even
        // though the block succeeded, and the result is dropped.
        if (consumedMillis > limitMillis) throw XtreamCatalogDeadlineException()
        return result
    }
}
