/*
 * Holds one log export, its file name and text, tagged with an id.
 */
package com.nordavex.nerdypopcorn.ui.screens

data class PendingLogExport(
    val id: Long,
    val fileName: String,
    val text: String,
)
