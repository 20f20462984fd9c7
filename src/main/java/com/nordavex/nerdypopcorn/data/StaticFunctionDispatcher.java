/*
 * Exposes thirty static single-argument functions from across the data layer as one Function1
 * type, chosen by an integer selector fixed at construction. No other state is held, so the
 * selector alone decides both the argument type invoke expects and which function's result it
 * returns.
 */
package com.nordavex.nerdypopcorn.data;

import java.io.File;

import kotlin.jvm.functions.Function1;

import wa.m_2;

public final class StaticFunctionDispatcher implements Function1 {
   // Selects which lambda body invoke runs.
   public final int selector;

   /**
    * The selector is not range-checked here; a value outside 0 to 28 is accepted and later routes
    * to the default branch.
    */
   public StaticFunctionDispatcher(int selector) {
      this.selector = selector;
   }

   @Override
   public final Object invoke(Object arg) {
      // The argument type varies by selector: Byte for 0, 1, 5, 6, 7, 9 and 26; File for 10, 11
      // and 15; Integer for 13, 14 and 16 to 22; String for 2 to 4, 12, 25 and 28;
      // SetupTransferSource for 23 and 27; and PlaylistLoadWarning for 24.
      switch(this.selector) {
      case 0:
         return DeviceActivationRepositoryKt.formatHexByte((Byte)arg);
      case 1:
         return DeviceCloudSyncCoordinator.formatHexByte((Byte)arg);
      case 2:
         return EpgChannelMatcher.normalizeNamePart((String)arg);
      case 3:
         return EpgChannelMatcher.namePartVariant((String)arg);
      case 4:
         return EpgChannelMatcher.namePartKey((String)arg);
      case 5:
         return EpgImportSignatureKt.formatHexByte((Byte)arg);
      case 6:
         return EpgMiddlewareClient.formatHexByte((Byte)arg);
      case 7:
         return EpgMiddlewareClient.formatDigestHexByte((Byte)arg);
      case 8:
         return FavoriteSyncRepositoryKt.passesFuzzyThreshold((m_2)arg);
      case 9:
         return FavoriteSyncRepositoryKt.formatHexByte((Byte)arg);
      case 10:
         return FileLogoCacheRepository.isFile((File)arg);
      case 11:
         return LocalMaintenanceRepository.isRegularFile((File)arg);
      case 12:
         return LocalMaintenanceRepository.ignoreMessage((String)arg);
      case 13:
         // Cases 13, 14, 16 and 17 all pass an Integer to M3uPlaylistClient but call four
         // different functions, so swapping these selectors changes behaviour without any type
         // error.
         return M3uPlaylistClient.loadMoviesUnit((Integer)arg);
      case 14:
         return M3uPlaylistClient.streamSeriesUnit((Integer)arg);
      case 15:
         return M3uPlaylistClient.isPlaylistCacheFile((File)arg);
      case 16:
         return M3uPlaylistClient.loadSeriesUnit((Integer)arg);
      case 17:
         return M3uPlaylistClient.streamMoviesUnit((Integer)arg);
      case 18:
         return M3uPlaylistParser.ignoreMovieStreamProgress((Integer)arg);
      case 19:
         return M3uPlaylistParser.ignoreMovieProgress((Integer)arg);
      case 20:
         return M3uPlaylistParser.ignoreSeriesProgress((Integer)arg);
      case 21:
         return M3uPlaylistParser.ignoreBuildProgress((Integer)arg);
      case 22:
         return M3uPlaylistParser.ignoreSeriesStreamProgress((Integer)arg);
      case 23:
         return ManagedPlaylistSyncCoordinator.sourceDisplayName((SetupTransferSource)arg);
      case 24:
         return ManagedPlaylistSyncCoordinator.warningText((PlaylistLoadWarning)arg);
      case 25:
         return ManagedPlaylistSyncCoordinator.discardString((String)arg);
      case 26:
         return ManagedSetupDeviceStateSyncCoordinator.formatHexByte((Byte)arg);
      case 27:
         return ManagedSetupSyncCoordinator.describeSource((SetupTransferSource)arg);
      case 28:
         return ManagedSetupSyncCoordinator.toSourceKey((String)arg);
      // Selector 29 and any other unmatched value, negative ones included, reach this branch,
      // which needs a Boolean argument.
      default:
         return MemoryPressureMonitor.noOpBooleanUnit((Boolean)arg);
      }
   }
}
