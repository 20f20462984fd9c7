/*
 * Implements setup-code transfer over middlewareJson on the IO dispatcher. createSetupCode uploads
 * sanitised credentials with a trimmed label. redeemSetupCode posts a normalised code and rebuilds
 * a SetupTransferPackage from the answer. The configuration and blank-code checks run before any
 * request, and every failure is returned as Result.failure.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.xtream.XtreamCredentials
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Setup codes through the middleware: a code carries one playlist's credentials, and redeeming it
 * returns them (with the optional backup and playlist list) to another device.
 */
class MiddlewareSetupTransferRepository : SetupTransferRepository {
    override fun isConfigured(): Boolean = com.nordavex.nerdypopcorn.data.isConfigured()

    override suspend fun createSetupCode(credentials: XtreamCredentials, label: String): Result<SetupTransferCode> =
        withContext(Dispatchers.IO) {
            runCatching {
                // Checked before the request is built, so an unconfigured app fails with this
                // message rather than openConnection's.
                if (!isConfigured()) throw SetupTransferException("Setup codes are not configured.")
                // Credentials pass through sanitized() before serialisation, and the label is
                // trimmed.
                val json = middlewareJson(
                    "/api/setup-codes/create",
                    JSONObject()
                        .put("credentials", credentials.sanitized().toSetupTransferJson())
                        .put("label", label.trim()),
                )
                // backupBytes defaults to 0 when the server omits it.
                SetupTransferCode(
                    code = requiredString(json, "code"),
                    expiresAt = requiredString(json, "expiresAt"),
                    backupBytes = json.optInt("backupBytes", 0),
                )
            }
        }

    override suspend fun redeemSetupCode(code: String): Result<SetupTransferPackage> =
        withContext(Dispatchers.IO) {
            runCatching {
                if (!isConfigured()) throw SetupTransferException("Setup codes are not configured.")
                val normalizedCode = normalizedSetupCode(code)
                // A code that is blank after normalisation fails here, and no request is sent.
                if (normalizedCode.isBlank()) throw SetupTransferException("Enter a setup code.")
                val json = middlewareJson("/api/setup-codes/redeem", JSONObject().put("code", normalizedCode))
                // The playlist list and EPG sources travel inside the credentials object, as in
                // the activation and managed-setup packages.
                val credentialsJson = requiredObject(json, "credentials")
                // Credentials and the source list are both parsed from the same nested credentials
                // object.
                val credentials = credentialsJson.toSetupTransferCredentials()
                val sources = credentialsJson.toSetupTransferSources()
                // The code falls back to the normalised one sent. managedProfile is parsed only
                // when the answer has that object. hasAuthoritativeSourceList reflects whether the
                // credentials carry a managed source list.
                val setupPackage = SetupTransferPackage(
                    code = optionalString(json, "code") ?: normalizedCode,
                    createdAt = optionalString(json, "createdAt"),
                    expiresAt = requiredString(json, "expiresAt"),
                    credentials = credentials,
                    backupJson = optionalString(json, "backupJson"),
                    managedProfile = json.optJSONObject("managedProfile")?.let(::toManagedSetupProfileLink),
                    hasAuthoritativeSourceList = credentialsJson.hasManagedSourceList(),
                    epgSources = credentialsJson.toSetupTransferEpgSources(),
                )
                // Sources are copied in only when some were parsed, so an empty list leaves the
                // constructor default in place.
                if (sources.isEmpty()) setupPackage else setupPackage.copy(sources = sources)
            }
        }
}
