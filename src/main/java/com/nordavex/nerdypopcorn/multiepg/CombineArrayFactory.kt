package com.nordavex.nerdypopcorn.multiepg

import kotlinx.coroutines.flow.Flow

/**
 * Creates the slot array that holds the latest list emitted by each combined flow.
 */
private class CombineArrayFactory(private val flowArray: Array<Flow<*>>) {
    /**
     * Slot count equals the flow count; a null slot means that flow has not emitted yet.
     */
    operator fun invoke(): Array<List<*>?> = arrayOfNulls<List<*>>(flowArray.size)
}
