/*
 * Holds a newly created setup code together with its expiry and a backup size in bytes.
 */
package com.nordavex.nerdypopcorn.data

data class SetupTransferCode(
    val code: String,
    val expiresAt: String,
    val backupBytes: Int
)
