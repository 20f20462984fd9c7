/*
 * Holds an optional suspend body, an optional deferred, an optional State and a required coroutine
 * context, each assigned once in init from the constructor argument of the same name and never
 * changed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package app.coroutine

import kotlin.coroutines.CoroutineContext
import androidx.datastore.core.State
import kotlinx.coroutines.CompletableDeferred

class RequestHolder(body: (suspend (Any?) -> Any?)?, readState: CompletableDeferred<Any?>?, result: State<Any?>?, callerContext: CoroutineContext) {
    val body: (suspend (Any?) -> Any?)?
    val result: State<Any?>?
    val readState: CompletableDeferred<Any?>?
    val callerContext: CoroutineContext

    init {
        this.body = body
        this.readState = readState
        this.result = result
        this.callerContext = callerContext
    }
}
