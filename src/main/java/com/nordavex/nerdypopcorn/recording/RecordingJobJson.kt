/*
 * Converts the recording job list to and from a JSON array string for storage. Each job becomes a
 * nested object with program and destination sub-objects, read back by private helpers. Enums are
 * stored by constant name, and null optional fields drop out of the output, which decode reads
 * back as null or a default.
 */
package com.nordavex.nerdypopcorn.recording

import org.json.JSONArray
import org.json.JSONObject

object RecordingJobJson {
    /**
     * Field names here must match the keys read in toRecordingJob; a key renamed on one side only
     * makes that value read as missing.
     */
    fun encode(jobs: List<RecordingJob>): String {
        return JSONArray().apply {
            jobs.forEach { job ->
                put(JSONObject().apply {
                    put("id", job.id)
                    put("sourceSecretId", job.sourceSecretId)
                    put("program", JSONObject().apply {
                        put("title", job.program.title)
                        put("description", job.program.description)
                        put("channelName", job.program.channelName)
                        put("channelId", job.program.channelId)
                        put("sourceId", job.program.sourceId)
                        put("sourceName", job.program.sourceName)
                        put("startsAtEpochMillis", job.program.startsAtEpochMillis)
                        put("endsAtEpochMillis", job.program.endsAtEpochMillis)
                        put("channelLogoUrl", job.program.channelLogoUrl)
                    })
                    put("plannedStartEpochMillis", job.plannedStartEpochMillis)
                    put("plannedEndEpochMillis", job.plannedEndEpochMillis)
                    put("destination", JSONObject().apply {
                        // Stored by constant name, so renaming a RecordingDestinationKind constant
                        // makes saved entries fall back to Internal when decoded.
                        put("kind", job.destination.kind.name)
                        put("treeUri", job.destination.treeUri)
                        put("displayName", job.destination.displayName)
                        // With no SMB location, put with a null value leaves the key out, and
                        // toDestination then reads smbLocation as null.
                        put("smbLocation", job.destination.smbLocation?.toJson())
                    })
                    // A renamed or removed RecordingState constant makes valueOf throw on decode,
                    // which drops the whole entry.
                    put("state", job.state.name)
                    put("createdAtEpochMillis", job.createdAtEpochMillis)
                    put("updatedAtEpochMillis", job.updatedAtEpochMillis)
                    put("startedAtEpochMillis", job.startedAtEpochMillis)
                    put("finishedAtEpochMillis", job.finishedAtEpochMillis)
                    put("outputUri", job.outputUri)
                    put("metadataUri", job.metadataUri)
                    put("bytesWritten", job.bytesWritten)
                    put("errorMessage", job.errorMessage)
                    put("retryCount", job.retryCount)
                })
            }
        }.toString()
    }

    /**
     * Malformed top-level JSON throws from the JSONArray constructor and is not caught here; only
     * per-entry problems are tolerated.
     */
    fun decode(encoded: String): List<RecordingJob> {
        val array = JSONArray(encoded)
        return buildList(array.length()) {
            for (index in 0 until array.length()) {
                val item = array.optJSONObject(index) ?: continue
                // Entries that fail to parse are skipped rather than failing the whole list.
                runCatching { item.toRecordingJob() }.getOrNull()?.let(::add)
            }
        }
    }

    /**
     * Keys read with get* are required and throw when absent, so a missing id, state or program
     * rejects the entry.
     */
    private fun JSONObject.toRecordingJob(): RecordingJob {
        val programJson = getJSONObject("program")
        val program = RecordingProgramSnapshot(
            title = programJson.getString("title"),
            description = programJson.nullableString("description"),
            channelName = programJson.getString("channelName"),
            channelId = programJson.getString("channelId"),
            sourceId = programJson.getString("sourceId"),
            sourceName = programJson.getString("sourceName"),
            startsAtEpochMillis = programJson.getLong("startsAtEpochMillis"),
            endsAtEpochMillis = programJson.getLong("endsAtEpochMillis"),
            channelLogoUrl = programJson.nullableString("channelLogoUrl"),
        )
        // Without a stored planned window, the programme's own times are used, e.g. a 20:00 to
        // 21:00 programme gives exactly that window.
        val plannedStart = optLong("plannedStartEpochMillis", program.startsAtEpochMillis)
        val plannedEnd = optLong("plannedEndEpochMillis", program.endsAtEpochMillis)
        return RecordingJob(
            id = getString("id"),
            sourceSecretId = getString("sourceSecretId"),
            program = program,
            plannedStartEpochMillis = plannedStart,
            plannedEndEpochMillis = plannedEnd,
            destination = getJSONObject("destination").toDestination(),
            state = RecordingState.valueOf(getString("state")),
            createdAtEpochMillis = getLong("createdAtEpochMillis"),
            updatedAtEpochMillis = getLong("updatedAtEpochMillis"),
            startedAtEpochMillis = nullableLong("startedAtEpochMillis"),
            finishedAtEpochMillis = nullableLong("finishedAtEpochMillis"),
            outputUri = nullableString("outputUri"),
            metadataUri = nullableString("metadataUri"),
            bytesWritten = optLong("bytesWritten", 0L),
            errorMessage = nullableString("errorMessage"),
            retryCount = optInt("retryCount", 0),
        )
    }

    private fun JSONObject.nullableLong(key: String): Long? {
        // Absent keys and explicit JSON null both yield null, rather than the 0 that optLong would
        // return.
        return if (isNull(key) || !has(key)) null else optLong(key)
    }

    private fun JSONObject.nullableString(key: String): String? {
        // JSON null is checked first; blank or missing text also comes back as null, so " " and an
        // absent key both give null.
        if (isNull(key)) return null
        return optString(key).takeIf(String::isNotBlank)
    }

    /**
     * The SMB location is decoded whenever present, whatever the kind.
     */
    private fun JSONObject.toDestination(): RecordingDestination {
        val smb = optJSONObject("smbLocation")?.toSmbLocation()
        return RecordingDestination(
            kind = runCatching { RecordingDestinationKind.valueOf(getString("kind")) }
                .getOrDefault(RecordingDestinationKind.Internal),
            treeUri = nullableString("treeUri"),
            displayName = optString("displayName", "Device storage"),
            smbLocation = smb,
        )
    }

    private fun SmbRecordingLocation.toJson(): JSONObject {
        return JSONObject().apply {
            put("host", host)
            put("port", port)
            put("share", share)
            put("directory", directory)
            put("username", username)
            put("domain", domain)
            put("credentialId", credentialId)
        }
    }

    /**
     * Every field is optional: text fields default to empty, port to 445, directory and credential
     * ID to the shared constants, then the result passes through normalized.
     */
    private fun JSONObject.toSmbLocation(): SmbRecordingLocation {
        return SmbRecordingLocation(
            host = optString("host"),
            port = optInt("port", DEFAULT_SMB_PORT),
            share = optString("share"),
            directory = optString("directory", DEFAULT_SMB_DIRECTORY),
            username = optString("username"),
            domain = optString("domain"),
            credentialId = optString("credentialId", DEFAULT_SMB_CREDENTIAL_ID),
        ).normalized
    }
}
