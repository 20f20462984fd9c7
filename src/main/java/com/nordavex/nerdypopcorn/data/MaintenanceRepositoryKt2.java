/*
 * Static entry points for MaintenanceRepository storage work. The callback path runs through two
 * forwarding methods to the repository's own cleanUpStorage, while the path without a callback
 * always ends in an IllegalStateException. deleteOldBackupsDefault substitutes a keep count when
 * the mask asks for it. No method holds state, so each call depends only on its arguments.
 */
package com.nordavex.nerdypopcorn.data;

import kotlin.coroutines.Continuation;

public abstract class MaintenanceRepositoryKt2 {

    public static Object runStorageCleanupWithCallback(
            MaintenanceRepository maintenanceRepository,
            int limit,
            kotlin.jvm.functions.Function1 callback,
            Continuation continuation) {
        return cleanUpStorageDelegate(maintenanceRepository, limit, callback, continuation);
    }

    public static Object cleanUpStorageFallbackWithoutCallback(
            MaintenanceRepository maintenanceRepository,
            int limit,
            Continuation continuation) {
        return failStorageCleanup(maintenanceRepository, limit, continuation);
    }

    /**
     * runStorageCleanup leads through the callback variant to cleanUpStorage, which reports its
     * progress to the callback.
     */
    public static Object runStorageCleanup(
            MaintenanceRepository maintenanceRepository,
            int limit,
            kotlin.jvm.functions.Function1 callback,
            Continuation continuation) {
        return runStorageCleanupWithCallback(maintenanceRepository, limit, callback, continuation);
    }

    /**
     * Unlike runStorageCleanup, this chain never reaches the repository; it always throws from
     * failStorageCleanup.
     */
    public static Object cleanUpStorageFallback(
            MaintenanceRepository maintenanceRepository,
            int limit,
            Continuation continuation) {
        return cleanUpStorageFallbackWithoutCallback(maintenanceRepository, limit, continuation);
    }

    public static Object cleanUpStorageDelegate(
            MaintenanceRepository maintenanceRepository,
            int limit,
            kotlin.jvm.functions.Function1 callback,
            Continuation continuation) {
        return maintenanceRepository.cleanUpStorage(limit, callback, continuation);
    }

    public static Object failStorageCleanup(
            MaintenanceRepository maintenanceRepository,
            int limit,
            Continuation continuation) {
        // Thrown unconditionally, so callers without a progress callback get a failure instead of
        // a cleanup.
        throw new IllegalStateException("Storage cleanup is unavailable");
    }

    /**
     * Example: mask 1 with keepCount 2 deletes with a keep count of 5, and mask 0 keeps 2; no
     * other mask bit is read.
     */
    public static Object deleteOldBackupsDefault(
            MaintenanceRepository maintenanceRepository,
            int keepCount,
            Continuation continuation,
            int mask,
            Object marker) {
        // Any non-null marker is refused with UnsupportedOperationException before the mask is
        // read.
        if (marker != null) {
            throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in this target, function: deleteOldBackups");
        }
        // Bit 0 of the mask marks the keep count as omitted.
        return maintenanceRepository.deleteOldBackups((mask & 1) != 0 ? 5 : keepCount, continuation);
    }
}
