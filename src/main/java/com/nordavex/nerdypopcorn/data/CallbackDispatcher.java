/*
 * Packages one of eleven callbacks that need two captured values as a Function1. The constructor
 * stores a kind and two values, and invoke passes the call-time argument as the last parameter of
 * the chosen static method. Callers must pair each kind with values and an argument of the types
 * its branch casts to, or invoke throws ClassCastException. The methods reached cover VOD
 * repository failures, EPG alias matching, favorite sync, playlist sync, sports cache parsing,
 * live TV cache JSON writing, SQL execution and image URL lookup.
 */
package com.nordavex.nerdypopcorn.data;

import android.database.sqlite.SQLiteDatabase;
import android.util.JsonWriter;

import com.nordavex.nerdypopcorn.domain.VodContentType;
import com.nordavex.nerdypopcorn.epg.EpgChannel;
import com.nordavex.nerdypopcorn.settings.AppSettings;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

import kotlin.jvm.functions.Function1;

public final class CallbackDispatcher implements Function1 {
    public final int kind;
    /**
     * These are untyped so one class can carry the captures for every kind; their real types are
     * fixed only by the casts in the matching branch.
     */
    public final Object first;
    public final Object second;

    public CallbackDispatcher(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object argument) {
        switch (this.kind) {
            case 0:
                return DefaultVodRepository$scheduleCatalogMetadataEnrichment$2$job$1.reportFailure((DefaultVodRepository.VodSourceContext) this.first, (String) this.second, (Exception) argument);
            case 1:
                return EpgChannelMatcher.matchesAlias((EpgChannelMatcher) this.first, (EpgChannel) this.second, (EpgAliasTarget) argument);
            case 2:
                return FavoriteSyncRepositoryKt.matchesCategoryFingerprint((Map) this.first, (String) this.second, (PreparedFavoriteChannel) argument);
            case 3:
                return ManagedPlaylistSyncCoordinator.reportStageAndApply((Function1) this.first, (ManagedPlaylistSyncCoordinator) this.second, (String) argument);
            case 4:
                return MiddlewareSportsRepository.parseCachedEventsTokens((MiddlewareSportsRepository) this.first, (String) this.second, (JSONTokener) argument);
            case 5:
                return VodLibraryPreferences.withVodLibraryPreference((VodContentType) this.first, (Function1) this.second, (AppSettings) argument);
            case 6:
                return SharedPreferencesLiveTvCacheStore.writeChannelsJson((List) this.first, (SharedPreferencesLiveTvCacheStore) this.second, (JsonWriter) argument);
            case 7:
                return SharedPreferencesLiveTvCacheStore.writeCatalogJson((LiveTvCatalogSnapshot) this.first, (SharedPreferencesLiveTvCacheStore) this.second, (JsonWriter) argument);
            case 8:
                // Both captured functions and the raw argument are passed through without a cast
                // on the argument, so any argument type is accepted here.
                return SqliteVodCacheStore.invokeChained((Function1) this.first, (Function1) this.second, argument);
            case 9:
                return SqliteVodCacheStore.runSql((SqliteVodCacheStore) this.first, (SQLiteDatabase) this.second, (String) argument);
            // Kind 10 and every other value outside 0 to 9 reach this branch and are treated as a
            // JSONObject plus two strings.
            default:
                return VodMiddlewareClientKt.optionalImageUrl((JSONObject) this.first, (String) this.second, (String) argument);
        }
    }
}
