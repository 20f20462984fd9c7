/*
 * The outcome of parsing backup text: either a parsed backup or an error message.
 */
package com.nordavex.nerdypopcorn.backup

sealed interface BackupParseResult {
    data class Valid(val backup: ParsedBackup) : BackupParseResult
    data class Invalid(val message: String) : BackupParseResult
}
