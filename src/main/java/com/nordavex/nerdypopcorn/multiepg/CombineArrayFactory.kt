package com.nordavex.nerdypopcorn.multiepg

import com.nordavex.nerdypopcorn.domain.EpgProgram
import kotlinx.coroutines.flow.Flow

/**
 * Creates the slot array that holds the latest list emitted by each combined flow.
 */
internal class CombineArrayFactory(private val flowArray: Array<out Flow<*>>) : () -> Array<List<EpgProgram>?> {
    /**
     * Slot count equals the flow count; a null slot means that flow has not emitted yet.
     */
    override operator fun invoke(): Array<List<EpgProgram>?> = arrayOfNulls<List<EpgProgram>>(flowArray.size)
}
