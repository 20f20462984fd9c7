/*
 * Builds the output target for a recording job, choosing app storage, a user-granted document tree
 * or an SMB share by the destination kind. The two local routes check free space through
 * RecordingStoragePolicy, name files from the sanitized title and planned start, and return a
 * RecordingOutput whose metadata writer targets a .npp.json sidecar next to the video. The SMB
 * route hands the same base name and extension to SmbRecordingStorage and copies its result.
 */
package com.nordavex.nerdypopcorn.recording

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.os.StatFs
import android.provider.DocumentsContract
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class RecordingOutputFactory(
    private val context: Context,
    destinationStore: RecordingDestinationStore = RecordingDestinationStore(context),
) {
    /**
     * All file, resolver and storage calls use this; the constructor's context is otherwise only
     * used to build the default destination store.
     */
    private val appContext = context.applicationContext
    /**
     * A bound reference to smbCredentials is passed, so the store is queried whenever
     * SmbRecordingStorage calls it, not once here.
     */
    private val smbStorage = SmbRecordingStorage(destinationStore::smbCredentials)

    fun create(
        job: RecordingJob,
        extension: String,
    ): RecordingOutput {
        // An unusable destination fails with IllegalArgumentException before any name is built or
        // file created.
        require(job.destination.isUsable) { "The selected recording destination is unavailable." }
        val baseName = recordingBaseName(job)
        return when (job.destination.kind) {
            RecordingDestinationKind.Internal -> createInternal(baseName, extension)
            RecordingDestinationKind.DocumentTree -> createDocumentTree(job, baseName, extension)
            RecordingDestinationKind.Smb -> createSmb(job, baseName, extension)
        }
    }

    private fun createSmb(
        job: RecordingJob,
        baseName: String,
        extension: String,
    ): RecordingOutput {
        val config = requireNotNull(job.destination.smbLocation) { "The SMB recording location is incomplete." }
        // The SMB output's writeMetadata is a function value and is passed straight through as the
        // metadata writer.
        return smbStorage.createOutput(config, baseName, extension).let { output ->
            RecordingOutput(
                output.stream,
                output.uri,
                output.metadataUri,
                output.maximumWritableBytes,
                output.writeMetadata,
            )
        }
    }

    private fun createInternal(baseName: String, extension: String): RecordingOutput {
        // Falls back to internal filesDir when getExternalFilesDir returns null.
        val directory = File(appContext.getExternalFilesDir(null) ?: appContext.filesDir, "Recordings")
        directory.mkdirs()
        // Free space is measured on the directory's own filesystem; a refusal throws
        // IllegalStateException with the policy's reason, or an empty message when there is none.
        val decision = RecordingStoragePolicy.decide(StatFs(directory.absolutePath).availableBytes)
        check(decision.allowed) { decision.reason.orEmpty() }
        val videoFile = uniqueFile(directory, "$baseName.$extension")
        // The sidecar follows the chosen video name: if Show_x.ts exists, the video becomes Show_x
        // (2).ts and the metadata Show_x (2).npp.json.
        val metadataFile = File(videoFile.parentFile, "${videoFile.nameWithoutExtension}.npp.json")
        return RecordingOutput(
            FileOutputStream(videoFile),
            Uri.fromFile(videoFile),
            Uri.fromFile(metadataFile),
            decision.maximumWritableBytes,
        ) { metadata -> metadataFile.writeText(metadata, Charsets.UTF_8) }
    }

    private fun createDocumentTree(
        job: RecordingJob,
        baseName: String,
        extension: String,
    ): RecordingOutput {
        // requireNotNull throws IllegalArgumentException when the destination has no tree URI.
        val treeUri = Uri.parse(requireNotNull(job.destination.treeUri))
        // Only a persisted write grant on exactly this tree URI counts; read-only grants or grants
        // on other trees do not.
        val permission = appContext.contentResolver.persistedUriPermissions.any { item ->
            item.uri == treeUri && item.isWritePermission
        }
        check(permission) { "Nerdy Popcorn no longer has write access to this recording location." }
        // A tree whose volume cannot be mapped to a local path stops creation here, so no
        // recording proceeds without a known space limit.
        val availableBytes = documentTreeAvailableBytes(treeUri)
            ?: error("This storage provider does not expose free space safely. Choose device storage or a mounted USB drive.")
        val decision = RecordingStoragePolicy.decide(availableBytes)
        check(decision.allowed) { decision.reason.orEmpty() }
        // Resolves the tree's root document, under which both new documents are created.
        val treeDocument = DocumentsContract.buildDocumentUriUsingTree(
            treeUri,
            DocumentsContract.getTreeDocumentId(treeUri),
        )
        // Declared outside try so the catch block can delete whatever was created before a
        // failure.
        var videoDocument: Uri? = null
        var metadataDocument: Uri? = null
        return try {
            videoDocument = DocumentsContract.createDocument(
                appContext.contentResolver,
                treeDocument,
                mediaMimeType(extension),
                "$baseName.$extension",
            ) ?: throw IllegalArgumentException("The recording file could not be created.")
            metadataDocument = DocumentsContract.createDocument(
                appContext.contentResolver,
                treeDocument,
                "application/json",
                "$baseName.npp.json",
            ) ?: throw IllegalArgumentException("The recording metadata file could not be created.")
            // A val copy gives the lambda a non-null value it can capture, which the mutable var
            // does not.
            val finalMetadataDocument = metadataDocument
            RecordingOutput(
                requireNotNull(appContext.contentResolver.openOutputStream(videoDocument, "w")) {
                    "The recording destination could not be opened."
                },
                videoDocument,
                finalMetadataDocument,
                decision.maximumWritableBytes,
            ) { metadata ->
                appContext.contentResolver.openOutputStream(finalMetadataDocument, "w")?.use { stream ->
                    stream.write(metadata.toByteArray(Charsets.UTF_8))
                }
            }
        } catch (throwable: Throwable) {
            // Remove any partially created documents before rethrowing.
            videoDocument?.let { runCatching { DocumentsContract.deleteDocument(appContext.contentResolver, it) } }
            metadataDocument?.let { runCatching { DocumentsContract.deleteDocument(appContext.contentResolver, it) } }
            // Delete failures are absorbed by runCatching, so the caller sees the original
            // failure.
            throw throwable
        }
    }

    private fun documentTreeAvailableBytes(treeUri: Uri): Long? {
        // Any failure reading the ID returns null, which makes the caller refuse the destination.
        val documentId = runCatching { DocumentsContract.getTreeDocumentId(treeUri) }.getOrNull() ?: return null
        // The volume is the part before ':', e.g. primary:Movies gives primary; an ID with no
        // colon is used whole.
        val volumeName = documentId.substringBefore(':').takeIf(String::isNotBlank) ?: return null
        // primary maps to the shared external storage root, any other name to /storage/<name>.
        val volumeRoot = if (volumeName.equals("primary", ignoreCase = true)) {
            Environment.getExternalStorageDirectory()
        } else {
            File("/storage/$volumeName")
        }
        if (!volumeRoot.exists()) return null
        // A StatFs failure also becomes null rather than an exception.
        return runCatching {
            StatFs(volumeRoot.absolutePath).availableBytes
        }.getOrNull()
    }

    /**
     * Any unrecognized extension is labelled MPEG transport stream.
     */
    private fun mediaMimeType(extension: String): String = when (extension.lowercase(Locale.US)) {
        "m4v", "mp4" -> "video/mp4"
        "mkv" -> "video/x-matroska"
        else -> "video/mp2t"
    }

    private fun recordingBaseName(job: RecordingJob): String {
        // SimpleDateFormat uses the device's default time zone for the planned start.
        val date = SimpleDateFormat("yyyy-MM-dd_HH-mm", Locale.US).format(Date(job.plannedStartEpochMillis))
        // Disallowed runs become spaces, then are trimmed and collapsed: "Late Show: Live!"
        // becomes "Late Show Live"; the title is capped at 80 characters before the date is
        // appended, and a blank result becomes Recording.
        val safeTitle = Regex("[^A-Za-z0-9._ -]+").replace(job.program.title, " ")
            .trim()
            .let { Regex("\\s+").replace(it, " ") }
            .take(80)
            .ifBlank { "Recording" }
        return "${safeTitle}_$date"
    }

    /**
     * Tries the name itself, then base (2).ext, base (3).ext and so on until a name is free.
     */
    private fun uniqueFile(directory: File, name: String): File {
        val first = File(directory, name)
        if (!first.exists()) return first
        val base = first.nameWithoutExtension
        val extension = first.extension
        var index = 2
        while (true) {
            val candidate = File(directory, "$base ($index).$extension")
            if (!candidate.exists()) return candidate
            index += 1
        }
    }
}
