/*
 * Records one process memory reading, with EMPTY standing for zero heap and no PSS.
 */
package com.nordavex.nerdypopcorn.data

data class ProcessMemorySample(
    val nativeHeapBytes: Long,
    val totalPssKb: Long?,
) {
    companion object {
        val EMPTY = ProcessMemorySample(
            nativeHeapBytes = 0L,
            totalPssKb = null,
        )
    }
}
