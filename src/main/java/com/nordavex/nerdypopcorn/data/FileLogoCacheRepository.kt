/*
 * Measures and clears a directory of cached logo files, running each operation on Dispatchers.IO.
 * The directory comes from a provider that is called at the start of every operation.
 */
package com.nordavex.nerdypopcorn.data

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class FileLogoCacheRepository(
    private val logoCacheDirProvider: () -> File,
) : LogoCacheRepository {
    /**
     * Wraps a fixed directory in a provider that always returns it.
     */
    constructor(logoCacheDir: File) : this({ logoCacheDir })

    override suspend fun cacheSizeBytes(): Long = withContext(Dispatchers.IO) {
        logoCacheDirProvider().sizeBytes()
    }

    /**
     * The size is measured before deletion, so the result is the number of bytes removed. The
     * directory is then recreated empty.
     */
    override suspend fun clearCache(): Long = withContext(Dispatchers.IO) {
        val directory = logoCacheDirProvider()
        val removedBytes = directory.sizeBytes()
        if (directory.exists()) {
            directory.deleteRecursively()
        }
        directory.mkdirs()
        removedBytes
    }

    /**
     * Only makes sure the directory exists and reports its current size.
     */
    override suspend fun reloadLogos(): Long = withContext(Dispatchers.IO) {
        val directory = logoCacheDirProvider()
        directory.mkdirs()
        directory.sizeBytes()
    }

    /**
     * A missing path counts as 0 and a plain file as its length. A directory counts as the sum of
     * all regular files beneath it.
     */
    private fun File.sizeBytes(): Long {
        if (!exists()) return 0L
        if (isFile) return length()
        return walkTopDown()
            .filter(File::isFile)
            .sumOf { file -> file.length() }
    }
}
