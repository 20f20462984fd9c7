/*
 * Holds the backup schema version, 2, which is the same value BackupRepositoryDefaults passes as
 * createPayload's default version.
 */
package com.nordavex.nerdypopcorn.backup;

public final class BackupModelsKt
{
  public static final int CURRENT_BACKUP_SCHEMA_VERSION = 2;
}
