/*
 * Holds named integer key codes for remote buttons as static constants on a class that cannot be
 * instantiated from outside; INSTANCE is its only instance.
 */
package com.nordavex.nerdypopcorn.settings;

public final class RemoteKeyCodes {
   public static final RemoteKeyCodes INSTANCE = new RemoteKeyCodes();
   /**
    * These are compile-time constants, so callers inline the values and must be recompiled if one
    * changes.
    */
   public static final int ChannelUp = 166;
   public static final int ChannelDown = 167;
   public static final int Info = 165;
   public static final int Guide = 172;
   public static final int PageUp = 92;
   public static final int PageDown = 93;
   public static final int Captions = 175;
   public static final int Settings = 176;
   public static final int Search = 84;
   public static final int LastChannel = 229;
   public static final int DpadUp = 19;
   public static final int DpadDown = 20;
   public static final int DpadLeft = 21;
   public static final int Menu = 82;
   public static final int Rewind = 89;
   public static final int FastForward = 90;
   public static final int MediaPlayPause = 85;

   private RemoteKeyCodes() {
   }
}
