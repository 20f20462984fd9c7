package app.coroutine

import kotlin.coroutines.CoroutineContext
import ub.q_2

/**
 * Plain value holder; body, readState and result may each be null, callerContext never is.
 */
class RequestHolder(body: (suspend (Any?) -> Any?)?, readState: q_2?, result: ActionResult?, callerContext: CoroutineContext) {
    val body: (suspend (Any?) -> Any?)?
    val result: ActionResult?
    val readState: q_2?
    val callerContext: CoroutineContext

    init {
        this.body = body
        this.readState = readState
        this.result = result
        this.callerContext = callerContext
    }
}
