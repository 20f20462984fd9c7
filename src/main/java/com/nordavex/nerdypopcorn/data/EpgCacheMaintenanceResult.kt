/*
 * Counts rows deleted by cache maintenance and records the database bytes before, after and still
 * reclaimable.
 */
package com.nordavex.nerdypopcorn.data

data class EpgCacheMaintenanceResult(
    val staleProgramRowsDeleted: Int = 0,
    val expiredProgramRowsDeleted: Int = 0,
    val staleMappingRowsDeleted: Int = 0,
    val databaseBytesBefore: Long = 0L,
    val databaseBytesAfter: Long = 0L,
    val reclaimableBytesAfter: Long = 0L
)
