/*
 * Adapts eleven two-argument static functions to kotlin's one-argument Function1. The first
 * argument is fixed at construction in capturedArg, and invoke supplies the second and returns
 * whatever the chosen function returns. The selector picks the function, so whoever builds an
 * instance must set the two fields as a matching pair.
 */
package com.nordavex.nerdypopcorn.data;

import android.media.MediaCodecInfo;
import android.util.JsonWriter;

import com.nordavex.nerdypopcorn.domain.EpgProgram;
import com.nordavex.nerdypopcorn.domain.VodCategory;
import com.nordavex.nerdypopcorn.domain.VodContentType;
import com.nordavex.nerdypopcorn.settings.AppSettingKey;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.xtream.XtreamSource;

import java.io.File;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class CapturedArgDispatcher implements Function1 {
   // Selects which lambda body invoke runs.
   public final int selector;
   /**
    * Held as Object and cast only inside invoke, so its runtime type must be the one the selected
    * branch expects. A mismatch shows up as a ClassCastException on the first call, not at
    * construction.
    */
   public final Object capturedArg;

   public CapturedArgDispatcher(int selector, Object capturedArg) {
      this.selector = selector;
      this.capturedArg = capturedArg;
   }

   @Override
   public final Object invoke(Object arg) {
      // Both the captured value and arg are cast per branch. For example, selector 9 treats both
      // as File and returns what M3uPlaylistClient.isOtherPlaylistFile gives for that pair.
      switch(this.selector) {
      case 0:
         return ChannelPresentationRepository.isSourceInLoadKey((ChannelPresentationRepository.EpgLogoLoadKey)this.capturedArg, (XtreamSource)arg);
      case 1:
         return ManagedSetupSyncCoordinator.applyRollbackToSettings((ManagedSetupRollbackSnapshot)this.capturedArg, (AppSettings)arg);
      case 2:
         return PlaylistCatalogUpdater$start$1$2.applyStage((PlaylistCatalogUpdater)this.capturedArg, (PlaylistCatalogStage)arg);
      case 3:
         return SqliteEpgCacheStore$mergePrograms$2.programKey((SqliteEpgCacheStore)this.capturedArg, (EpgProgram)arg);
      case 4:
         return SqliteVodCacheStore$applyCatalogDeltaFromStream$3$summary$1.hasContentType((VodContentType)this.capturedArg, (VodCategory)arg);
      case 5:
         return VodRelatedContentKt.scoreCandidate((VodRelatedMatchProfile)this.capturedArg, (VodRelatedRankCandidate)arg);
      case 6:
         return AndroidDiagnosticsRepository.formatDecoderName((MediaCodecInfo)this.capturedArg, (String)arg);
      case 7:
         return DataStoreSettingsRepository.resetAppSetting((AppSettingKey)this.capturedArg, (AppSettings)arg);
      case 8:
         return DeviceCloudSyncCoordinator.keepLocalCloudSync((AppSettings)this.capturedArg, (AppSettings)arg);
      case 9:
         return M3uPlaylistClient.isOtherPlaylistFile((File)this.capturedArg, (File)arg);
      // Any selector outside 0 to 9 lands here, including 10, 99 or a negative value, so
      // capturedArg must then be a List and arg a JsonWriter.
      default:
         return SharedPreferencesLiveTvCacheStore.writeCategoriesJson((List)this.capturedArg, (JsonWriter)arg);
      }
   }
}
