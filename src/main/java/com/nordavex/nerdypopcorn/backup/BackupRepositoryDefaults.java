/*
 * Supplies default arguments for three BackupRepository methods. Each static helper takes the
 * caller's values plus a bitmask, swaps in a default wherever that argument's bit is set, and
 * forwards the call to the repository. A non-null superCall is rejected with
 * UnsupportedOperationException before any defaults are applied. The defaults are empty lists and
 * maps, null for the multi-playlist state, false for the flag, 2 for version, 5 for the delete
 * count and null for the parse kind.
 */
package com.nordavex.nerdypopcorn.backup;

import com.nordavex.nerdypopcorn.multiplaylist.backup.MultiPlaylistBackupState;
import com.nordavex.nerdypopcorn.settings.AppSettings;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public abstract class BackupRepositoryDefaults
{
  // Fills in createPayload's default arguments for every bit set in defaultsMask.
  public static  Object createPayloadWithDefaults(BackupRepository repository, BackupFileKind kind, AppSettings settings, List firstList, List secondList, List thirdList, List fourthList, int count, List fifthList, Map firstMap, MultiPlaylistBackupState multiPlaylistState, Map secondMap, Map thirdMap, Map fourthMap, Map fifthMap, boolean flag, int version, Continuation continuation, int defaultsMask, Object superCall)
  {
    if (superCall != null) {
      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createPayload");
    }
    List emptyList = CollectionsKt.emptyList();
    // Bits 0x8, 0x10 and 0x80 map to the second, third and fifth lists. The kind, settings, first
    // list, fourth list and count are passed through unchanged whatever the mask.
    List secondValue = (defaultsMask & 0x8) != 0 ? emptyList : secondList;
    List thirdValue = (defaultsMask & 0x10) != 0 ? emptyList : thirdList;
    List fifthValue = (defaultsMask & 0x80) != 0 ? emptyList : fifthList;
    Map emptyMap = MapsKt.emptyMap();
    // For example, a mask of 0x8200 passes null for the multi-playlist state and 2 for version,
    // and keeps every other argument as given.
    return repository.createPayload(kind, settings, firstList, secondValue, thirdValue, fourthList, count, fifthValue,
        (defaultsMask & 0x100) != 0 ? emptyMap : firstMap,
        (defaultsMask & 0x200) != 0 ? null : multiPlaylistState,
        (defaultsMask & 0x400) != 0 ? emptyMap : secondMap,
        (defaultsMask & 0x800) != 0 ? emptyMap : thirdMap,
        (defaultsMask & 0x1000) != 0 ? emptyMap : fourthMap,
        (defaultsMask & 0x2000) != 0 ? emptyMap : fifthMap,
        (defaultsMask & 0x4000) != 0 ? false : flag,
        (defaultsMask & 0x8000) != 0 ? 2 : version, continuation);
  }
  
  public static Object deleteOldBackupsWithDefaults(BackupRepository repository, int count, Continuation continuation, int defaultsMask, Object superCall)
  {
    if (superCall != null) {
      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: deleteOldBackups");
    }
    // Bit 0x1 replaces count with 5. Otherwise the caller's count is forwarded as is.
    return repository.deleteOldBackups((defaultsMask & 0x1) != 0 ? 5 : count, continuation);
  }
  
  public static  BackupParseResult parseBackupWithDefaults(BackupRepository repository, String text, BackupFileKind kind, int defaultsMask, Object superCall)
  {
    if (superCall != null) {
      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: parseBackup");
    }
    // Only bit 0x2 is checked here. When it is set, the caller's kind is discarded and null is
    // passed instead.
    if ((defaultsMask &0x2) != 0) {
      kind = null;
    }
    return repository.parseBackup(text, kind);
  }
}
