/*
 * Stores and reads recordings on an SMB disk share through the smbj library, using a new client,
 * connection, session and share for each operation. `connect` opens that chain and cleans up
 * whatever it opened if any step fails. The public entry points (`openRead`, `delete`, `test`,
 * `createOutput`) each get credentials from the injected resolver and then connect. They either
 * close the handles with `use` or hand them to a returned handle that the caller must close. Paths
 * are backslash-separated and relative to the share, built by the top-level normalize and join
 * helpers at the end.
 */
package com.nordavex.nerdypopcorn.recording

import android.net.Uri
import com.hierynomus.msdtyp.AccessMask
import com.hierynomus.msfscc.FileAttributes
import com.hierynomus.msfscc.fileinformation.FileStandardInformation
import com.hierynomus.mssmb2.SMB2CreateDisposition
import com.hierynomus.mssmb2.SMB2CreateOptions
import com.hierynomus.mssmb2.SMB2ShareAccess
import com.hierynomus.smbj.SMBClient
import com.hierynomus.smbj.SmbConfig
import com.hierynomus.smbj.auth.AuthenticationContext
import com.hierynomus.smbj.connection.Connection
import com.hierynomus.smbj.io.ArrayByteChunkProvider
import com.hierynomus.smbj.session.Session
import com.hierynomus.smbj.share.DiskShare
import com.hierynomus.smbj.share.File
import java.io.IOException
import java.util.EnumSet
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * The resolver returns null when no password is stored for a location, and every public caller
 * turns that null into an `IllegalArgumentException`.
 */
internal class SmbRecordingStorage(private val credentialResolver: (SmbRecordingLocation) -> SmbRecordingCredentials?) {
    /**
     * Builds a fresh `SMBClient` on each call; on success the caller owns the returned handles and
     * must close them, and on any failure the exception is rethrown as an `IOException` carrying a
     * user-facing message.
     */
    internal fun connect(
        location: SmbRecordingLocation,
        credentials: SmbRecordingCredentials,
    ): SmbConnectionHandles {
        val client = SMBClient(
            SmbConfig.builder()
                .withTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .withReadTimeout(IO_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .withWriteTimeout(IO_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .withSoTimeout(IO_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build(),
        )
        // These are nullable and assigned step by step, so the catch block closes only the stages
        // that were actually opened.
        var connection: Connection? = null
        var session: Session? = null
        var share: DiskShare? = null
        return try {
            connection = client.connect(location.host, location.port)
            // A blank username selects guest sign-in with an empty password and no domain, so the
            // stored password is ignored in that case.
            val authentication = if (location.username.isBlank()) {
                AuthenticationContext("Guest", CharArray(0), null)
            } else {
                AuthenticationContext(
                    location.username,
                    credentials.password.toCharArray(),
                    location.domain,
                )
            }
            session = connection.authenticate(authentication)
            // A share that is not a disk share, such as a pipe or printer share, casts to null
            // here; the resulting exception is caught below and wrapped like any other failure.
            share = session.connectShare(location.share) as? DiskShare
                ?: throw IllegalStateException("The SMB destination is not a disk share.")
            SmbConnectionHandles(client, connection, session, share)
        } catch (error: Exception) {
            // Cleanup runs from the innermost handle outward, and each step is wrapped in
            // `runCatching` so a failing close cannot hide the original error.
            runCatching { share?.close() }
            runCatching { session?.logoff() }
            runCatching { connection?.close() }
            runCatching { client.close() }
            throw IOException(error.smbUserMessage(), error)
        }
    }

    // Creates each missing folder of the path, one level at a time.
    private fun ensureDirectory(share: DiskShare, path: String) {
        val normalized = normalizeSmbPath(path)
        if (normalized.isBlank()) return
        var current = ""
        // For "Rec\TV" the loop checks and, if needed, creates "Rec" first and then "Rec\TV".
        normalized.split('\\').filter { it.isNotBlank() }.forEach { component ->
            if (component == "." || component == "..") throw IllegalArgumentException("The SMB folder path is invalid.")
            current = joinSmbPath(current, component)
            if (!share.folderExists(current)) {
                share.openDirectory(
                    current,
                    EnumSet.of(AccessMask.FILE_LIST_DIRECTORY, AccessMask.FILE_ADD_SUBDIRECTORY),
                    EnumSet.of(FileAttributes.FILE_ATTRIBUTE_DIRECTORY),
                    SMB2ShareAccess.ALL,
                    SMB2CreateDisposition.FILE_CREATE,
                    EnumSet.of(SMB2CreateOptions.FILE_DIRECTORY_FILE),
                ).close()
            }
        }
    }

    /**
     * FILE_CREATE makes the open fail if the file already exists, and sharing only for read lets
     * other clients read the file while blocking their writes.
     */
    private fun openFileForCreate(share: DiskShare, path: String): File = share.openFile(
        path,
        EnumSet.of(AccessMask.GENERIC_WRITE, AccessMask.FILE_READ_ATTRIBUTES),
        EnumSet.of(FileAttributes.FILE_ATTRIBUTE_NORMAL),
        EnumSet.of(SMB2ShareAccess.FILE_SHARE_READ),
        SMB2CreateDisposition.FILE_CREATE,
        EnumSet.of(SMB2CreateOptions.FILE_NON_DIRECTORY_FILE, SMB2CreateOptions.FILE_SEQUENTIAL_ONLY),
    )

    /**
     * Matches NT status names inside the exception message text, ignoring case; the first matching
     * branch wins, and otherwise the exception's own non-blank message or a generic text is used.
     */
    private fun Throwable.smbUserMessage(): String = when {
        message?.contains("STATUS_LOGON_FAILURE", ignoreCase = true) == true ->
            "SMB sign-in failed. Check the username, password, and domain."

        message?.contains("STATUS_BAD_NETWORK_NAME", ignoreCase = true) == true ->
            "The SMB share was not found. Check the share name."

        message?.contains("STATUS_ACCESS_DENIED", ignoreCase = true) == true ->
            "The SMB account does not have permission to write to this folder."

        else -> message?.takeIf(String::isNotBlank) ?: "The SMB recording location could not be reached."
    }

    /**
     * Returns "dir\Show.ts" if that file is free, otherwise tries "Show (2).ts", "Show (3).ts" and
     * so on up to 9999 before giving up.
     */
    private fun uniquePath(share: DiskShare, directory: String, fileName: String): String {
        val first = joinSmbPath(directory, fileName)
        if (!share.fileExists(first)) return first
        // With no dot the base is the whole name and the extension is empty, so "Show" becomes
        // "Show (2)"; for "a.b.ts" the base is "a.b" and the extension is "ts".
        val base = fileName.substringBeforeLast('.', fileName)
        val extension = fileName.substringAfterLast('.', "")
        for (index in 2..9_999) {
            val candidate = if (extension.isBlank()) "$base ($index)" else "$base ($index).$extension"
            val candidatePath = joinSmbPath(directory, candidate)
            if (!share.fileExists(candidatePath)) {
                return candidatePath
            }
        }
        throw IllegalStateException("Could not create a unique recording filename on the SMB share.")
    }

    /**
     * Opens its own connection for each call, creates the parent folder, and replaces any existing
     * file with the given text.
     */
    private fun writeSmallFile(
        location: SmbRecordingLocation,
        credentials: SmbRecordingCredentials,
        relativePath: String,
        value: String,
    ) {
        // A file at the share root has no backslash, so the parent is "" and `ensureDirectory`
        // returns at once.
        connect(location, credentials).use { handles ->
            ensureDirectory(handles.share, relativePath.substringBeforeLast('\\', ""))
            handles.share.openFile(
                relativePath,
                EnumSet.of(AccessMask.GENERIC_WRITE),
                EnumSet.of(FileAttributes.FILE_ATTRIBUTE_NORMAL),
                EnumSet.of(SMB2ShareAccess.FILE_SHARE_READ),
                SMB2CreateDisposition.FILE_OVERWRITE_IF,
                EnumSet.of(SMB2CreateOptions.FILE_NON_DIRECTORY_FILE),
            ).use { file ->
                val bytes = value.toByteArray()
                // The buffer index equals the file offset because writing starts at 0, so the same
                // `offset` serves as both slice start and file position.
                var offset = 0
                while (offset < bytes.size) {
                    val count = file.write(
                        ArrayByteChunkProvider(bytes, offset, bytes.size - offset, offset.toLong()),
                    ).toInt()
                    // A write that accepts no bytes would otherwise leave `offset` unchanged and
                    // loop forever.
                    if (count <= 0) throw IllegalStateException("The SMB metadata file stopped accepting data.")
                    offset += count
                }
                file.flush()
            }
        }
    }

    /**
     * Opens a recording on the SMB share for reading. The returned handle owns the connection.
     */
    fun openRead(uri: Uri): SmbReadHandle {
        // On success the handles pass to the returned `SmbReadHandle`, which the caller must
        // close.
        val parsed = SmbRecordingUri.parse(uri) ?: throw IllegalArgumentException(
            "The SMB recording location is invalid.",
        )
        val credentials = credentialResolver(parsed.location)
            ?: throw IllegalArgumentException(
                "The SMB password is unavailable. Re-enter it in Settings → Recordings.",
            )
        val handles = connect(parsed.location, credentials)
        return try {
            // Sharing read, write and delete lets the file be opened even while another client is
            // still writing or removing it.
            val file = handles.share.openFile(
                parsed.relativePath,
                EnumSet.of(AccessMask.GENERIC_READ),
                EnumSet.of(FileAttributes.FILE_ATTRIBUTE_NORMAL),
                EnumSet.of(SMB2ShareAccess.FILE_SHARE_READ, SMB2ShareAccess.FILE_SHARE_WRITE, SMB2ShareAccess.FILE_SHARE_DELETE),
                SMB2CreateDisposition.FILE_OPEN,
                EnumSet.of(SMB2CreateOptions.FILE_NON_DIRECTORY_FILE),
            )
            // The size is read once at open time, so it will not reflect data appended later.
            val size = file.getFileInformation(FileStandardInformation::class.java).endOfFile
            SmbReadHandle(handles, file, size)
        } catch (error: Exception) {
            // Ownership has not yet moved to a read handle here, so the connection is closed
            // before the error propagates.
            handles.close()
            throw error
        }
    }

    @Throws(IOException::class)
    fun delete(uri: Uri) {
        val parsed = SmbRecordingUri.parse(uri) ?: throw IllegalArgumentException(
            "The SMB recording location is invalid.",
        )
        val credentials = credentialResolver(parsed.location)
            ?: throw IllegalArgumentException(
                "The SMB password is unavailable. Re-enter it before deleting this recording.",
            )
        // A missing file counts as success, and connection failures arrive as `IOException` from
        // `connect`.
        connect(parsed.location, credentials).use { handles ->
            if (handles.share.fileExists(parsed.relativePath)) {
                handles.share.rm(parsed.relativePath)
            }
        }
    }

    @Throws(IOException::class)
    fun test(location: SmbRecordingLocation): SmbConnectionTestResult {
        val normalized = location.normalized
        normalized.validationError?.let { throw IllegalArgumentException(it) }
        val credentials = credentialResolver(normalized)
            ?: throw IllegalArgumentException("Enter the SMB password before testing this location.")
        // The random UUID keeps the probe name from colliding with an existing file, which
        // `openFileForCreate` would reject.
        val testPath = joinSmbPath(
            normalized.directory,
            ".nerdy-popcorn-write-test-${UUID.randomUUID()}.tmp",
        )
        return connect(normalized, credentials).use { handles ->
            ensureDirectory(handles.share, normalized.directory)
            val file = openFileForCreate(handles.share, testPath)
            try {
                val bytes = byteArrayOf('N'.code.toByte(), 'P'.code.toByte())
                file.write(ArrayByteChunkProvider(bytes, 0, bytes.size, 0L))
                file.flush()
            } finally {
                runCatching { file.close() }
                // The probe file is removed even when the write fails; errors from removal are
                // ignored, while a write error still propagates.
                runCatching { handles.share.rm(testPath) }
            }
            SmbConnectionTestResult(
                displayName = normalized.displayName,
                availableBytes = handles.share.shareInformation.freeSpace.coerceAtLeast(0L),
            )
        }
    }

    fun createOutput(location: SmbRecordingLocation, baseName: String, extension: String): SmbRecordingOutputHandle {
        val normalized = location.normalized
        normalized.validationError?.let { throw IllegalArgumentException(it) }
        val credentials = credentialResolver(normalized)
            ?: throw IllegalArgumentException("The encrypted SMB password is unavailable. Re-enter it in Settings → Recordings.")
        val handles = connect(normalized, credentials)
        return try {
            ensureDirectory(handles.share, normalized.directory)
            val availableBytes = handles.share.shareInformation.freeSpace.coerceAtLeast(0L)
            // The storage policy sees the share's free space and can refuse the recording or cap
            // how many bytes it may write.
            val policy = RecordingStoragePolicy.decide(availableBytes)
            if (!policy.allowed) throw IllegalStateException(policy.reason.orEmpty())
            val recordingPath = uniquePath(handles.share, normalized.directory, "$baseName.$extension")
            // For "Rec\Show (2).ts" the metadata file is "Rec\Show (2).npp.json".
            val metadataPath = "${recordingPath.substringBeforeLast('.', recordingPath)}.npp.json"
            // The stream takes ownership of these handles and gets `connect` so it can open new
            // connections later.
            val output = ResilientSmbOutputStream(
                normalized,
                credentials,
                recordingPath,
                handles,
                ::connect,
            )
            SmbRecordingOutputHandle(
                stream = output,
                uri = SmbRecordingUri.build(normalized, recordingPath),
                metadataUri = SmbRecordingUri.build(normalized, metadataPath),
                maximumWritableBytes = policy.maximumWritableBytes,
                writeMetadata = { value -> writeSmallFile(normalized, credentials, metadataPath, value) },
            )
        } catch (error: Exception) {
            // Any failure before the output handle is built closes the connection, because no
            // caller owns it yet.
            handles.close()
            throw error
        }
    }

    private companion object {
        const val CONNECT_TIMEOUT_SECONDS = 10L
        const val IO_TIMEOUT_SECONDS = 30L
    }
}

/**
 * Converts slashes to backslashes and drops empty segments, so " /Rec//TV/ " becomes "Rec\TV" and
 * a blank path becomes "".
 */
fun normalizeSmbPath(path: String): String = path.trim()
    .replace('/', '\\')
    .split('\\')
    .filter(String::isNotBlank)
    .joinToString("\\")

/**
 * Blank sides are dropped, so joining "" with "x.ts" gives "x.ts" with no leading backslash.
 */
fun joinSmbPath(first: String, second: String): String = listOf(normalizeSmbPath(first), normalizeSmbPath(second))
    .filter(String::isNotBlank)
    .joinToString("\\")
