/*
 * Runs a setup deletion command so that it can resume after an interruption. The store keeps the
 * local ids to remove and the ids already removed, written before the first removal and again
 * after each one. A rerun with the same command id skips the completed ids, while unfinished
 * progress from another command blocks new ones. Success ends with detach, then acknowledge, then
 * clearing the store.
 */
package com.nordavex.nerdypopcorn.data

class SetupDeletionExecutor(
    private val store: SetupDeletionProgressStore,
) {
    suspend fun execute(command: SetupDeletionCommand, actions: SetupDeletionActions): Boolean {
        require(command.id.isNotBlank() && command.profileId.isNotBlank())
        require(command.mode in setOf("keep_device_content", "remove_device_content"))
        var progress = store.read()
        // A finished run that belongs to another command is stale and can be dropped.
        if (progress != null && progress.commandId != command.id && progress.completedIds.containsAll(progress.localIds)) {
            store.write(null)
            progress = null
        }
        // Unfinished progress from another command blocks this one.
        if (progress != null && progress.commandId != command.id) return false.also { actions.acknowledge(command.id, false) }
        val currentProfileId = actions.currentProfileId()
        // A shared link that is not the active profile is only detached, provided no run is
        // pending.
        if (command.sharedLink && currentProfileId != command.profileId && progress == null) {
            actions.detach(command.profileId)
            actions.acknowledge(command.id, true)
            return true
        }
        val completed = progress != null && progress.completedIds.containsAll(progress.localIds)
        // Fails if another profile is active, or if none is active and remove mode still has work;
        // a null profile in keep mode goes ahead.
        if (currentProfileId != command.profileId && (currentProfileId != null || command.mode != "keep_device_content" && !completed)) {
            actions.acknowledge(command.id, false)
            return false
        }
        if (progress == null) {
            val localIds = when {
                // Keep mode removes nothing, so the loop is skipped.
                command.mode != "remove_device_content" -> emptyList()
                // Shared links use the ids applied on the device, 1 to 20 and all non-blank, and
                // otherwise throw without acknowledging.
                command.sharedLink -> actions.appliedLocalSourceIds().toList().takeIf {
                    it.isNotEmpty() && it.size <= 20 && it.all(String::isNotBlank)
                } ?: throw IllegalStateException("Applied shared playlist identities are unavailable.")
                else -> {
                    require(command.sourceIds.isNotEmpty() && command.sourceIds.size <= 20)
                    // Each source id must map to a non-blank local id, or the command fails before
                    // any progress is stored.
                    command.sourceIds
                        .map { actions.localIdFor(it) }
                        .takeIf { ids -> ids.all { !it.isNullOrBlank() } }
                        ?.filterNotNull()
                        ?: return false.also { actions.acknowledge(command.id, false) }
                }
            }
            progress = SetupDeletionProgress(command.id, command.profileId, localIds)
            store.write(progress)
        }
        check(progress.profileId == command.profileId)
        for (id in progress.localIds) {
            if (id !in progress.completedIds) {
                // The profile is checked again before each removal, and the stored progress is
                // kept for a later resume.
                if (actions.currentProfileId() != command.profileId) return false.also { actions.acknowledge(command.id, false) }
                actions.removeLocalSource(id)
                progress = progress.copy(completedIds = progress.completedIds + id)
                store.write(progress)
            }
        }
        actions.detach(command.profileId)
        actions.acknowledge(command.id, true)
        store.write(null)
        return true
    }
}
