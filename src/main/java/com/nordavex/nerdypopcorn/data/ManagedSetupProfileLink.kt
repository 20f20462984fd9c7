/*
 * Holds a profile's id, update token, version, applied local source ids and optional name.
 */
package com.nordavex.nerdypopcorn.data

data class ManagedSetupProfileLink(
    val id: String,
    val updateToken: String,
    val version: Int,
    val appliedLocalSourceIds: List<String> = emptyList(),
    val name: String? = null,
)
