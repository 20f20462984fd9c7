// combineInternal is the published-internal driver behind kotlinx.coroutines' combine().
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.nordavex.nerdypopcorn.multiepg

import com.nordavex.nerdypopcorn.domain.EpgProgram
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.combineInternal

/**
 * Flow that merges the flows in flowArray into one stream. combineInternal waits until every flow
 * has emitted, then on each later emission passes the latest list of each flow to
 * ObserveProgramsCombineTransform.
 */
class MultiSourceEpgRepositoryObserveProgramsInvokeSuspendLambdaInlinedCombineClosure1x12x1(
    private val flowArray: Array<Flow<List<EpgProgram>>>,
) : Flow<List<EpgProgram>> {
    override suspend fun collect(collector: FlowCollector<List<EpgProgram>>) {
        // Each collect starts its own combine over the same flows.
        collector.combineInternal(
            flowArray,
            CombineArrayFactory(flowArray),
            ObserveProgramsCombineTransform(),
        )
    }
}
