/*
 * Groups the four objects of one SMB sign-in so they are released together.
 */
package com.nordavex.nerdypopcorn.recording

import com.hierynomus.smbj.SMBClient
import com.hierynomus.smbj.connection.Connection
import com.hierynomus.smbj.session.Session
import com.hierynomus.smbj.share.DiskShare
import java.io.Closeable

/**
 * The client, connection, session and disk share of one SMB sign-in; closing releases them in the
 * reverse order, and a failing step never keeps the others open.
 */
internal class SmbConnectionHandles(
    val client: SMBClient,
    val connection: Connection,
    val session: Session,
    val share: DiskShare,
) : Closeable {
    override fun close() {
        // Closes the share first and the client last; each step is wrapped in runCatching, so one
        // failure does not stop the rest.
        runCatching { share.close() }
        runCatching { session.logoff() }
        runCatching { connection.close() }
        runCatching { client.close() }
    }
}
