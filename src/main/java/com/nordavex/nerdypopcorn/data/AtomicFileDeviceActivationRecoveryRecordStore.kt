/*
 * Stores one device activation recovery record as JSON in the app's no-backup files directory. It
 * uses AtomicFile, so a reader sees either the previous complete file or the new one. read returns
 * null when no file exists or the content cannot be parsed.
 */
package com.nordavex.nerdypopcorn.data

import android.content.Context
import android.util.AtomicFile
import android.util.Log

import java.io.File

import org.json.JSONObject

internal class AtomicFileDeviceActivationRecoveryRecordStore(
    context: Context,
) : DeviceActivationRecoveryRecordStore {
    private val file = AtomicFile(
        File(context.noBackupFilesDir, "activation-recovery-v1.json"),
    )

    override fun read(): DeviceActivationRecoveryRecord? {
        return runCatching {
            // runCatching is inline, so this return leaves read directly with null.
            if (!file.baseFile.exists()) return null
            file.openRead().bufferedReader(Charsets.UTF_8).use { reader ->
                DeviceActivationRecoveryRecord.fromJson(JSONObject(reader.readText()))
            }
        }.onFailure {
            Log.w("ActivationRecovery", "activation_recovery_record_unreadable")
        }.getOrNull()
    }

    override fun write(record: DeviceActivationRecoveryRecord) {
        val output = file.startWrite()
        try {
            output.bufferedWriter(Charsets.UTF_8).run {
                write(record.toJson().toString())
                flush()
            }
            file.finishWrite(output)
        } catch (failure: Throwable) {
            // failWrite discards the partial new file so the previous record stays in place, and
            // the error is rethrown to the caller.
            file.failWrite(output)
            throw failure
        }
    }
}
