/*
 * Lists the kinds of backup file, each pairing the string stored in JSON with a display label.
 */
package com.nordavex.nerdypopcorn.backup

enum class BackupFileKind(
    val jsonValue: String,
    val label: String
) {
    FullBackup("full_backup", "Full backup"),
    Settings("settings", "Settings"),
    Appearance("appearance", "Appearance theme"),
    Favorites("favorites", "Favorites"),
    EpgSources("epg_sources", "EPG source list"),
    RemoteMappings("remote_mappings", "Remote mappings");

    companion object {
        /**
         * Matching is exact, so an unknown or differently cased value gives null.
         */
        fun fromJsonValue(value: String): BackupFileKind? =
            entries.find { it.jsonValue == value }
    }
}
