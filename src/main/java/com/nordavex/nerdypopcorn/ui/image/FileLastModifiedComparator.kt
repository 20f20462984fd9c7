/*
 * Orders files by last-modified timestamp, so the oldest file sorts first.
 */
package com.nordavex.nerdypopcorn.ui.image

import java.io.File
import java.util.Comparator

private class FileLastModifiedComparator : Comparator<File> {
    override fun compare(a: File, b: File): Int = compareValues(a.lastModified(), b.lastModified())
}
