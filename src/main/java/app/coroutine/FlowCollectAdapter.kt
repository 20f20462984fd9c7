/*
 * Implements one Flow whose collect step depends on kind: kinds 0 and 2 collect an xb.w_2 through
 * a MappingCollector in mode 0 or 1, kind 1 combines an array of flows, kind 3 emits its payload
 * once, and any other kind runs a suspend block against a collector bound to the current context.
 */
package app.coroutine

import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Flow whose collection behaviour is selected by [kind].
class FlowCollectAdapter : Flow<Any?> {
    val kind: Int
    val payload: Any?

    constructor(kind: Int, payload: Any?) {
        this.kind = kind
        this.payload = payload
    }

    constructor(body: suspend (Any?) -> Any?) {
        // Kind 4 matches no when branch, so a block given here always reaches the else path in
        // collect.
        kind = 4
        payload = body
    }

    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (kind) {
            0 -> (payload as xb.w_2).collect(MappingCollector(collector, 0))
            1 -> {
                val sources = payload as Array<Flow<*>>
                // Suspends until yb.c_2.a resumes the continuation, unless it returns a value
                // directly; either way the result is dropped.
                suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                    yb.c_2.a(
                        ArrayFactory(4, sources),
                        CombineTransform(3, null),
                        continuation,
                        collector,
                        sources
                    )
                }
            }
            2 -> (payload as xb.w_2).collect(MappingCollector(collector, 1))
            3 -> collector.emit(payload)
            else -> {
                // Runs the block with a collector bound to the current context and releases it afterwards.
                val scopedCollector = yb.v_2(collector, coroutineContext)
                try {
                    (payload as suspend (Any?) -> Any?).invoke(scopedCollector)
                } finally {
                    scopedCollector.releaseIntercepted()
                }
            }
        }
    }
}
