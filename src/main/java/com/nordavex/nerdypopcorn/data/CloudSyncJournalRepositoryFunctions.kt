/*
 * Turns section sets into a comma-separated string of storage keys and back, and adds or removes
 * pending sections with plain set union and difference.
 */
@file:JvmName("CloudSyncJournalRepositoryKt")

package com.nordavex.nerdypopcorn.data

/**
 * Sorting by key gives equal sets the same string whatever their iteration order.
 */
fun Set<CloudSyncSection>.toCloudSyncSectionStorageString(): String =
    sortedBy { it.storageKey }
        .joinToString(separator = ",") { it.storageKey }

/**
 * Null or blank input gives an empty set; tokens are trimmed and unknown keys dropped, so "x,
 * y,bogus" keeps only the sections keyed x and y.
 */
fun cloudSyncSectionsFromStorageString(raw: String?): Set<CloudSyncSection> {
    if (raw.isNullOrBlank()) return emptySet()
    val sectionsByKey = CloudSyncSection.entries.associateBy { it.storageKey }
    return raw.split(",")
        .mapNotNull { token -> sectionsByKey[token.trim()] }
        .toSet()
}

fun mergePendingCloudSyncSections(
    current: Set<CloudSyncSection>,
    added: Set<CloudSyncSection>,
): Set<CloudSyncSection> = current + added

fun clearPendingCloudSyncSections(
    current: Set<CloudSyncSection>,
    cleared: Set<CloudSyncSection>,
): Set<CloudSyncSection> = current - cleared
