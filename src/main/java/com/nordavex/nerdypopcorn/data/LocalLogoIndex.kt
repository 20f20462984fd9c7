/*
 * Maps channel names to logo image URIs from a user-picked document tree. buildLocalLogoIndex
 * lists the folder's direct children once through the content resolver. It fills two maps, one
 * keyed by the trimmed lowercase name and one by its letters and digits only. LocalLogoIndex.find
 * tries the exact key first and falls back to the compact key only when the caller allows it.
 */
package com.nordavex.nerdypopcorn.data

import android.content.ContentResolver
import android.net.Uri
import android.provider.DocumentsContract
import android.util.Log
import java.util.Locale

data class LocalLogoIndex(
    private val exactByName: Map<String, String>,
    private val compactByName: Map<String, String>,
) {
    /**
     * With allowCompactMatch false, "Sky-Sports 1" matches only a file named "sky-sports 1",
     * ignoring case and surrounding spaces.
     */
    fun find(channelName: String, allowCompactMatch: Boolean): String? {
        exactByName[logoExactKey(channelName)]?.let { return it }
        if (!allowCompactMatch) return null
        return compactByName[logoCompactKey(channelName)]
    }

    companion object {
        /**
         * Returned for a blank folder URI, so every lookup yields null.
         */
        val Empty = LocalLogoIndex(emptyMap(), emptyMap())
    }
}

internal fun logoExactKey(name: String): String =
    name.trim().lowercase(Locale.ROOT)

// Letters and digits only, so "Sky-Sports 1" and "skysports1" meet.
internal fun logoCompactKey(name: String): String =
    logoExactKey(name).filter { it.isLetterOrDigit() }

/**
 * Indexes the image files of the chosen logo folder (a document tree) by file name without
 * extension; the first file wins when two names give the same key.
 */
internal fun buildLocalLogoIndex(contentResolver: ContentResolver, folderUri: String): LocalLogoIndex {
    if (folderUri.isBlank()) return LocalLogoIndex.Empty
    val exactByName = linkedMapOf<String, String>()
    val compactByName = linkedMapOf<String, String>()
    // Any failure, such as an unparsable tree URI or a query exception, is only logged. The index
    // then keeps whatever entries were added before the failure.
    runCatching {
        val treeUri = Uri.parse(folderUri)
        val childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(
            treeUri,
            DocumentsContract.getTreeDocumentId(treeUri),
        )
        val projection = arrayOf(
            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
            DocumentsContract.Document.COLUMN_MIME_TYPE,
        )
        // Only direct children are read, so subfolders are not searched. A null cursor leaves both
        // maps empty.
        contentResolver.query(childrenUri, projection, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                val documentId = cursor.getString(0) ?: continue
                val displayName = cursor.getString(1) ?: continue
                // Rows with a null MIME type count as non-images and are skipped.
                if (!cursor.getString(2).orEmpty().startsWith("image/")) continue
                // A name without a dot is kept whole. "BBC One.png" gives "BBC One", and "a.b.png"
                // gives "a.b".
                val name = displayName.substringBeforeLast('.')
                val logoUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId).toString()
                // When "News.png" is listed before "news.jpg", both maps keep the png URI.
                exactByName.putIfAbsent(logoExactKey(name), logoUri)
                compactByName.putIfAbsent(logoCompactKey(name), logoUri)
            }
        }
    }.onFailure { error ->
        Log.w("NerdyChannelPresentation", "local_logo_index_failed reason=${error.message.orEmpty().take(160)}")
    }
    return LocalLogoIndex(exactByName, compactByName)
}
