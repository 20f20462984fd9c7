/*
 * Lists the maintenance steps a user can run from the System settings, each with the title and
 * warning text that the confirmation dialog shows before the step runs. The entries hold only
 * these two strings and carry no behavior of their own.
 */
package com.nordavex.nerdypopcorn.ui.screens

/**
 * A destructive maintenance step from the System settings; it runs only after the confirmation
 * dialog, which shows the title and warning.
 */
enum class MaintenanceAction(val title: String, val warning: String) {
    ClearEpgCache("Clear EPG cache", "Removes all cached guide data. It is downloaded again on the next EPG update."),
    DeleteOldBackups("Delete old backups", "Keeps the 5 newest backup files in app storage and deletes the rest."),
    ClearRecentChannels("Clear recent channels", "Removes the recent channel history of the connected playlist."),
    ClearSearchHistory("Clear search history", "Removes recent searches."),
    ClearLogosCache("Clear logo cache", "Removes downloaded channel logos. They are downloaded again when shown."),
    CleanUpStorage("Clean up storage", "Removes unused guide data and reclaims storage. Personal data and the current guide are kept."),
}
