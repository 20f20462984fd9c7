/*
 * Asks the server for a pending managed-setup deletion command and turns it into a
 * SetupDeletionCommand. The result is null when the repository is not configured, the device is
 * not activated, or the response has no command. Any thrown error becomes a failed Result through
 * runCatching, including a failed request, a missing key or too many targets.
 */
package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.CoroutineScope

import org.json.JSONObject

internal class SharedPreferencesDeviceActivationRepositoryPollSetupDeletionClosure2(
    private val repository: SharedPreferencesDeviceActivationRepository,
) : suspend (CoroutineScope) -> Result<SetupDeletionCommand?> {
    override suspend fun invoke(scope: CoroutineScope): Result<SetupDeletionCommand?> = runCatching {
        val state = repository._activationState.value
        // The network call is skipped here, and a null success means there is nothing to delete
        // rather than an error.
        if (!repository.isConfigured || !state.isActivated) {
            return@runCatching null
        }
        val response = repository.postJson(
            path = "/api/managed-setup/deletion-poll",
            body = JSONObject()
                .put("deviceId", state.deviceId)
                .put("deviceFingerprintHash", state.deviceFingerprintHash ?: repository.deviceFingerprintHash())
                .put("profileId", state.managedProfileId)
                .put("capability", 1)
                .put("sharedProtocol", 1),
        )
        response.optJSONObject("command")?.let { command ->
            val sourceIds = command.getJSONArray("sourceIds")
            // A command listing 21 or more source ids fails the whole poll instead of being
            // truncated.
            require(sourceIds.length() <= 20) { "Too many deletion targets." }
            SetupDeletionCommand(
                id = command.getString("id"),
                profileId = command.getString("profileId"),
                mode = command.getString("mode"),
                sourceIds = List(sourceIds.length()) { index -> sourceIds.getString(index) },
                sharedLink = response.optJSONObject("command")?.optBoolean("sharedLink", false) == true,
            )
        }
    }
}
