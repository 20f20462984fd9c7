package app.coroutine

/**
 * Carries the bytes read before the failure together with the exception that stopped the read.
 */
class ReadFailure(bytesRead: Int, val readException: Throwable) : ActionResult(bytesRead)
