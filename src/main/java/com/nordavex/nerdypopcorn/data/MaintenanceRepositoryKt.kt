/*
 * Runs a storage usage scan block on the given dispatcher and suspends until its result returns.
 */
@file:JvmName("MaintenanceRepositoryKt")

package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

suspend fun <T> runStorageUsageScan(dispatcher: CoroutineDispatcher, block: suspend () -> T): T {
    return withContext(dispatcher) {
        block()
    }
}
