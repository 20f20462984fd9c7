/*
 * Gathers thirty stateless single-argument mappers and predicates from the data layer behind one
 * Function1, chosen by the caseIndex fixed at construction. invoke casts its argument to the type
 * the chosen target expects and returns that target's result unchanged. An input of the wrong type
 * therefore fails with ClassCastException. Indexes 0 through 28 each select their own target, and
 * every other value, negatives included, falls to the isWatchedProgress check.
 */
package com.nordavex.nerdypopcorn.data;

import com.nordavex.nerdypopcorn.domain.Episode;
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress;
import com.nordavex.nerdypopcorn.epg.EpgChannel;

import java.io.File;
import java.util.List;

public final class DataMappingDispatcher implements kotlin.jvm.functions.Function1 {
    /**
     * This index alone decides which target invoke calls, since the class holds no other state.
     */
    public final int caseIndex;

    public DataMappingDispatcher(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override
    public final Object invoke(Object input) {
        switch (caseIndex) {
            case 0:
                return NextEpisodeLookupKt.isEpisodeAvailable((Episode) input);
            case 1:
                return PlaylistCatalogUpdaterKt.stageLabel((PlaylistCatalogStage) input);
            case 2:
                return SharedPreferencesChannelLibraryRepository.isNonBlankSource((String) input);
            case 3:
                return SharedPreferencesCloudSyncJournalRepository.clearAllSections((CloudSyncJournalState) input);
            // Cases 4, 5 and 26 each pass a single boxed Byte, but to hex helpers of three
            // different classes, so they are separate targets and not aliases of one another.
            case 4:
                return SharedPreferencesLiveTvCacheStore.formatHexByte((Byte) input);
            case 5:
                return SportsResponseDiskCache.toHexByte((Byte) input);
            case 6:
                return SportsResponseDiskCache.isCacheFile((File) input);
            // Cases 7 through 14 all hand a String to SqliteEpgCacheStore helpers; each case picks
            // a different helper, so swapping indexes changes the produced value.
            case 7:
                return SqliteEpgCacheStore.discardMaintenanceId((String) input);
            case 8:
                return SqliteEpgCacheStore.isNotBlankChannelId((String) input);
            case 9:
                return SqliteEpgCacheStore.toWindowDirectSearchClause((String) input);
            case 10:
                return SqliteEpgCacheStore.toDirectSearchClause((String) input);
            case 11:
                return SqliteEpgCacheStore.toSearchClause((String) input);
            case 12:
                return SqliteEpgCacheStore.toChannelMappingPlaceholder((String) input);
            case 13:
                return SqliteEpgCacheStore.toSqlPlaceholder((String) input);
            case 14:
                return SqliteEpgCacheStore.toWindowSearchClause((String) input);
            // Cases 15 through 23 target SqliteVodCacheStore; 16 and 23 cast only to a raw List,
            // so the element types are not checked at this point.
            case 15:
                return SqliteVodCacheStore.integerArgument((Integer) input);
            case 16:
                return SqliteVodCacheStore.joinIdList((List) input);
            case 17:
                return SqliteVodCacheStore.longArgument((Long) input);
            case 18:
                return SqliteVodCacheStore.toSqlPlaceholder((String) input);
            case 19:
                return SqliteVodCacheStore.toQuotedArgument((String) input);
            case 20:
                return SqliteVodCacheStore.discardWriteProgress((VodWriteProgress) input);
            case 21:
                return SqliteVodCacheStore.toSearchTerm((String) input);
            case 22:
                return SqliteVodCacheStore.discardStreamWriteProgress((VodWriteProgress) input);
            case 23:
                return SqliteVodCacheStore.joinPlaceholders((List) input);
            case 24:
                return SqliteVodCacheStoreKt.toFtsPrefixTerm((String) input);
            case 25:
                return SqliteVodCacheStoreKt.joinFtsTerms((List) input);
            case 26:
                return SqliteVodCacheStoreKt.toHexByte((Byte) input);
            case 27:
                return StreamingEpgParser.ignoreChannel((EpgChannel) input);
            case 28:
                return VodContinueWatchingProjectionKt.isWatchedProgressForMerge((VodPlaybackProgress.Episode) input);
            // Index 28 and the default both take a VodPlaybackProgress.Episode but call
            // isWatchedProgressForMerge and isWatchedProgress respectively, so choosing between
            // them changes which rule applies.
            default:
                return VodContinueWatchingProjectionKt.isWatchedProgress((VodPlaybackProgress.Episode) input);
        }
    }
}
