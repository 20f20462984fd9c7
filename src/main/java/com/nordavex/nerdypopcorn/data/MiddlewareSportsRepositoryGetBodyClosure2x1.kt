/*
 * Disconnects the held HTTP connection when invoked and ignores the throwable it receives, which
 * may be null.
 */
package com.nordavex.nerdypopcorn.data

import java.net.HttpURLConnection

internal class MiddlewareSportsRepositoryGetBodyClosure2x1(
    private val connection: HttpURLConnection
) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        connection.disconnect()
    }
}
