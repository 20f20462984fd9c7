/*
 * Runs one of two suspend bodies chosen by kind: kind 0 forwards to a suspend block held in arg,
 * while any other kind treats arg as o0.x0_2, may send a request through that object's j lookup,
 * and then sets B on it.
 */
package app.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

// Suspend block whose work is selected by [kind].
class CoroutineLambda(val arg: Any?, val kind: Int) : suspend () -> Any? {

    override suspend fun invoke(): Any? {
        when (kind) {
            0 -> return (arg as suspend () -> Any?).invoke()
            else -> {
                val session = arg as o0.x0_2
                session.s()
                val pending = o0.x0_2.a(session)
                if (pending != null) {
                    val reason = pending.first as String
                    val refLocalId = (pending.second as s2.m0_2).a
                    val lookup = session.j
                    if (lookup != null) {
                        // Nothing is sent when the reason string is empty or when s2.m0_2.c
                        // returns true for the id.
                        if (reason.length != 0 && !s2.m0_2.c(refLocalId)) {
                            val request = j0.g_2(refLocalId, reason, null, lookup)
                            withContext(
                                lookup.a,
                                androidx.lifecycle.g0_2(lookup, request, null) as suspend CoroutineScope.() -> Any?
                            )
                        }
                    }
                }
                // Every non-zero path reaches this line, including when nothing was pending or
                // nothing was sent.
                session.B = true
                return Unit
            }
        }
    }
}
