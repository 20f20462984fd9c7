package com.nordavex.nerdypopcorn.ui;

import db.EnumEntries;

/**
 * Where focus goes after the exit confirmation closes.
 */
public enum ExitConfirmationFocusReturn {
  None,
  MainMenu;

  private static final EnumEntries $ENTRIES = vc.d_2.enumEntries(values());

  public static EnumEntries getEntries() {
    return $ENTRIES;
  }
}
