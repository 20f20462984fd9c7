/*
 * Packs thirty stateless mappers used by live TV, VOD, EPG, sports, update and catalog code into
 * one Function1 selected by caseIndex. Each call casts the argument to the target's parameter type
 * and returns the target's result as is. An argument of the wrong type therefore fails with
 * ClassCastException. Indexes 0 through 28 each have their own target, while 29 and every
 * unmatched value reach the last one.
 */
package com.nordavex.nerdypopcorn.data;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.domain.EpgProgram;
import com.nordavex.nerdypopcorn.domain.VodCatalogSort;
import com.nordavex.nerdypopcorn.domain.VodCategory;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public final class MappingDispatcher implements kotlin.jvm.functions.Function1 {
    /**
     * Chosen at construction and never changed; with no other state, any two instances with the
     * same index behave alike.
     */
    public final int caseIndex;

    public MappingDispatcher(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override
    public final Object invoke(Object input) {
        switch (caseIndex) {
            // Cases 0 and 1 hand a Channel and a TimeZone to helpers of two live TV repository
            // nested classes.
            case 0:
                return DefaultLiveTvRepository$cachedChannelPageForSource$2.channelKey((Channel) input);
            case 1:
                return DefaultLiveTvRepository$createCatchupPlaybackRequest$2.timeZoneId((TimeZone) input);
            // Cases 2 to 5 take one part of the VOD home load each (a category list, two maps and
            // a sort) and pass it to a helper of the same nested class. The List and Map casts
            // check only the outer type.
            case 2:
                return DefaultVodRepository$loadVodHome$jobToJoin$1$3.discardCategoryList((List) input);
            case 3:
                return DefaultVodRepository$loadVodHome$jobToJoin$1$3.discardItemsMap((Map) input);
            case 4:
                return DefaultVodRepository$loadVodHome$jobToJoin$1$3.discardCountsMap((Map) input);
            case 5:
                return DefaultVodRepository$loadVodHome$jobToJoin$1$3.discardSort((VodCatalogSort) input);
            case 6:
                return EpgChannelMatcher.aliasTargetId((EpgAliasTarget) input);
            case 7:
                return EpgChannelMatcher.aliasTargetName((EpgAliasTarget) input);
            case 8:
                return MiddlewareAppUpdateRepository$downloadUpdateInternal$2.toHexByte((Byte) input);
            case 9:
                return MiddlewareSportsRepository$leagueNamesBySport$2.leagueNameOf((JSONObject) input);
            case 10:
                return PlaylistCatalogUpdater$start$1$2.describeStageResult((PlaylistCatalogStageResult) input);
            // Cases 11 to 21 serve the SQLite EPG and live TV stores. Cases 14, 15, 16, 19 and 21
            // each map a String through a toSqlPlaceholder of a different nested class.
            case 11:
                return SqliteEpgCacheStore$mergePrograms$2.programKey((EpgProgram) input);
            case 12:
                return SqliteEpgCacheStore$replaceChannelMappings$2.hasBothChannelIds((EpgChannelMapping) input);
            case 13:
                return SqliteEpgCacheStore$replaceChannelMappings$2.mappingKey((EpgChannelMapping) input);
            case 14:
                return SqliteEpgCacheStore$sourceChannelLogoUrls$4.toSqlPlaceholder((String) input);
            case 15:
                return SqliteEpgCacheStore$sourceEpgChannelLogoUrls$4.toSqlPlaceholder((String) input);
            case 16:
                return SqliteEpgCacheStore$sourceResolvedChannelMappings$4.toSqlPlaceholder((String) input);
            case 17:
                return SqliteEpgCacheStore$upsertPrograms$2.programChannelKey((EpgProgram) input);
            case 18:
                return SqliteEpgCacheStore$upsertPrograms$2.programKey((EpgProgram) input);
            case 19:
                return SqliteEpgCacheStore$upsertPrograms$2.toSqlPlaceholder((String) input);
            case 20:
                return SqliteEpgCacheStore$upsertPrograms$2.toChannelPlaceholder((String) input);
            case 21:
                return SqliteLiveTvCacheStore$loadChannelsByIds$2.toSqlPlaceholder((String) input);
            case 22:
                return SqliteVodCacheStore$applyCatalogDeltaFromStream$3$summary$1.isAggregateCategory((VodCategory) input);
            // Cases 23 to 26 read values of a MovieVodDeltaItem for applyMovieDelta, and 27
            // through the default do so for applyMovieDeltaFromStream, which has no category-name
            // case here.
            case 23:
                return SqliteVodCacheStore$applyMovieDelta$2.movieStreamIdOf((MovieVodDeltaItem) input);
            case 24:
                return SqliteVodCacheStore$applyMovieDelta$2.categoryIdOf((MovieVodDeltaItem) input);
            case 25:
                return SqliteVodCacheStore$applyMovieDelta$2.categoryNameOf((MovieVodDeltaItem) input);
            case 26:
                return SqliteVodCacheStore$applyMovieDelta$2.providerOrderOf((MovieVodDeltaItem) input);
            case 27:
                return SqliteVodCacheStore$applyMovieDeltaFromStream$2.movieStreamIdOf((MovieVodDeltaItem) input);
            case 28:
                return SqliteVodCacheStore$applyMovieDeltaFromStream$2.categoryIdOf((MovieVodDeltaItem) input);
            default:
                return SqliteVodCacheStore$applyMovieDeltaFromStream$2.providerOrderOf((MovieVodDeltaItem) input);
        }
    }
}
