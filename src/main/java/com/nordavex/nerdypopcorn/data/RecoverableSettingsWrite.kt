/*
 * Launches a settings write in this scope, passing any IOException to onFailure; other exceptions
 * propagate as usual.
 */
package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.IOException

internal const val SETTINGS_WRITE_FAILURE_MESSAGE =
    "Could not save this change. Device storage may be full. Free some space and try again."

internal fun CoroutineScope.launchSettingsWrite(
    onFailure: (IOException) -> Unit,
    block: suspend () -> Unit,
): Job = launch {
    try {
        block()
    } catch (error: IOException) {
        onFailure(error)
    }
}
