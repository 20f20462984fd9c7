/*
 * One class, holding only its selector, stands in for many one-argument callbacks in the
 * repositories; the selector picks which static helper gets the argument and the type it is cast
 * to. Selectors 0 to 10 go to DataStoreSettingsRepository, 11 to 20 to the EPG repository classes,
 * and 21 to DefaultLiveTvRepository. Selectors 22 to 28 go to DefaultVodRepository, and every
 * other value, negatives included, goes to DeviceActivationRecoveryKt.formatHexByte. Because the
 * selector is final, an instance always performs the same call.
 */
package com.nordavex.nerdypopcorn.data;

import com.nordavex.nerdypopcorn.domain.MovieSummary;
import com.nordavex.nerdypopcorn.domain.SeriesDetail;
import com.nordavex.nerdypopcorn.domain.SeriesSummary;
import com.nordavex.nerdypopcorn.domain.VodCategory;
import com.nordavex.nerdypopcorn.settings.RemoteButtonMapping;
import com.nordavex.nerdypopcorn.xtream.XtreamSource;

import java.io.File;
import java.util.Map;

public final class RepositoryCallbackDispatcher implements kotlin.jvm.functions.Function1 {

    /**
     * Must match the argument type its case casts to; for example, selector 6 with a String
     * argument throws ClassCastException instead of calling remoteMappingContextOrdinal.
     */
    public final int selector;

    public RepositoryCallbackDispatcher(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (selector) {
            case 0:
                // Cases 0 and 1 take a map entry and a kotlin.Pair, cases 2 to 5 take a String,
                // and cases 6 to 10 take a RemoteButtonMapping.
                return DataStoreSettingsRepository.isNonBlankOverrideEntry((Map.Entry) argument);
            case 1:
                return DataStoreSettingsRepository.channelSortingOverrideLine((kotlin.Pair) argument);
            case 2:
                return DataStoreSettingsRepository.normalizeRuleString((String) argument);
            case 3:
                return DataStoreSettingsRepository.isNonBlankRuleString((String) argument);
            case 4:
                return DataStoreSettingsRepository.parseMenuLayoutButton((String) argument);
            case 5:
                return DataStoreSettingsRepository.parseRemoteMapping((String) argument);
            case 6:
                return DataStoreSettingsRepository.remoteMappingContextOrdinal((RemoteButtonMapping) argument);
            case 7:
                return DataStoreSettingsRepository.remoteMappingKeyCode((RemoteButtonMapping) argument);
            case 8:
                return DataStoreSettingsRepository.remoteMappingPressOrdinal((RemoteButtonMapping) argument);
            case 9:
                return DataStoreSettingsRepository.remoteMappingActionOrdinal((RemoteButtonMapping) argument);
            case 10:
                return DataStoreSettingsRepository.remoteMappingLine((RemoteButtonMapping) argument);
            case 11:
                // Cases 11 and 12 both cast to EpgChannelMapping, so mixing up these two selectors
                // raises no cast error and silently calls the other helper.
                return DefaultEpgRepository.mappingChannelKey((EpgChannelMapping) argument);
            case 12:
                return DefaultEpgRepository.mappingGuideKey((EpgChannelMapping) argument);
            case 13:
                return DefaultEpgRepositoryKt.guideFileSelector((File) argument);
            case 14:
                // The byte cases need a boxed Byte; an Integer argument fails the cast even when
                // its value fits in a byte.
                return DefaultEpgRepositoryKt.formatGuideHashByte((Byte) argument);
            case 15:
                return DefaultEpgRepositoryKt.formatSourceHashByte((Byte) argument);
            case 16:
                return DefaultEpgRepositoryKt.normalizeGuideText((String) argument);
            case 17:
                return DefaultEpgRepositoryKt.normalizeChannelKey((String) argument);
            case 18:
                return DefaultEpgRepositoryKt.isUsableGuideToken((String) argument);
            case 19:
                return DefaultEpgRepositoryKt.guideTokenKey((String) argument);
            case 20:
                return DefaultEpgRepositoryKt.guideTextKey((String) argument);
            case 21:
                return DefaultLiveTvRepository.isActiveLiveTvSource((XtreamSource) argument);
            case 22:
                return DefaultVodRepository.categoryKey((VodCategory) argument);
            case 23:
                return DefaultVodRepository.movieKey((MovieSummary) argument);
            case 24:
                return DefaultVodRepository.movieCategoryKey((MovieSummary) argument);
            case 25:
                return DefaultVodRepository.seriesKey((SeriesSummary) argument);
            case 26:
                return DefaultVodRepository.movieTitleKey((MovieSummary) argument);
            case 27:
                return DefaultVodRepository.seriesCategoryKey((SeriesSummary) argument);
            case 28:
                return DefaultVodRepository.seriesDetailKey((SeriesDetail) argument);
            // Selector 29 and every unmatched value land here, so a wrong selector shows up as a
            // cast failure only when the argument is not a Byte.
            default:
                return DeviceActivationRecoveryKt.formatHexByte((Byte) argument);
        }
    }
}
