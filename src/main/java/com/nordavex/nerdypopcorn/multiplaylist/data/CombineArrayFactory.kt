/*
 * Supplies a null-filled array with one slot per combined flow, for combineInternal's latest
 * values.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.domain.EpgProgram
import kotlinx.coroutines.flow.Flow

internal class CombineArrayFactory(private val flowArray: Array<Flow<List<EpgProgram>>>) {
    operator fun invoke(): Array<List<EpgProgram>?> = arrayOfNulls(flowArray.size)
}
