/*
 * Keeps crash reports as one JSON file each in a folder. append writes through a temporary file
 * and prunes by file time. pending reads back whatever parses and orders it by crash time. remove
 * deletes the files of uploaded ids. All three lock on the store instance.
 */
package com.nordavex.nerdypopcorn.crashreporting

import java.io.File
import org.json.JSONObject

/**
 * Crash reports waiting for upload, one JSON file per report in the given folder. At most
 * MAX_REPORTS are kept; the oldest are dropped first.
 */
class CrashReportStore(private val directory: File) {
    @Synchronized
    fun append(report: CrashReport) {
        directory.mkdirs()
        val target = File(directory, "${report.reportId}.json")
        val temporary = File(directory, "${report.reportId}.tmp")
        temporary.writeText(report.toJson().toString(), Charsets.UTF_8)
        // The rename makes the write all-or-nothing, so a crash while writing leaves no half file.
        if (!temporary.renameTo(target)) {
            // A failed rename leaves the temporary file deleted and skips pruning; the report is
            // lost but no stray file stays.
            temporary.delete()
            return
        }
        // reportFiles is oldest first, so dropLast keeps the newest MAX_REPORTS. With 23 files,
        // the 3 oldest are deleted.
        reportFiles().dropLast(MAX_REPORTS).forEach(File::delete)
    }

    /**
     * Newest reports first; files that cannot be read are skipped.
     */
    @Synchronized
    fun pending(limit: Int): List<CrashReport> =
        reportFiles()
            .mapNotNull { file -> runCatching { CrashReport.fromJson(JSONObject(file.readText(Charsets.UTF_8))) }.getOrNull() }
            .sortedByDescending { it.occurredAtEpochMillis }
            .take(limit.coerceAtLeast(0))

    /**
     * Ids with no file are passed over, because delete simply returns false.
     */
    @Synchronized
    fun remove(reportIds: Set<String>) {
        reportIds.forEach { id -> File(directory, "$id.json").delete() }
    }

    /** Oldest first by file time. */
    private fun reportFiles(): List<File> =
        directory.listFiles { file -> file.isFile && file.name.endsWith(".json") }
            ?.sortedBy { it.lastModified() }
            .orEmpty()

    private companion object {
        const val MAX_REPORTS = 20
    }
}
