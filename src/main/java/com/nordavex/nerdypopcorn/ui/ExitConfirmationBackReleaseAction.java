/*
 * Three possible responses to a back-key release while the exit confirmation is open, listed in
 * declaration order by getEntries.
 */
package com.nordavex.nerdypopcorn.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ExitConfirmationBackReleaseAction {
  Consume,
  ClearOpeningReleaseGuard,
  Dismiss;

  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

  public static EnumEntries getEntries() {
    return $ENTRIES;
  }
}
