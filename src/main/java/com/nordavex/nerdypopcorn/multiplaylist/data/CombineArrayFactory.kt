package com.nordavex.nerdypopcorn.multiplaylist.data

import kotlinx.coroutines.flow.Flow

/**
 * Creates the empty, null-filled slot array combine needs, one per flow.
 */
private class CombineArrayFactory(private val flowArray: Array<Flow<List<Any>>>) {
    operator fun invoke(): Array<List<Any>?> = arrayOfNulls(flowArray.size)
}
