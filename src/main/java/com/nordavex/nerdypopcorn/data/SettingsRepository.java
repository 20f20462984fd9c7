package com.nordavex.nerdypopcorn.data;

import com.nordavex.nerdypopcorn.domain.VodContentType;
import com.nordavex.nerdypopcorn.settings.AppSettingKey;
import com.nordavex.nerdypopcorn.settings.AppSettings;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.Flow;

/**
 * Settings storage; the setters below have defaults that delegate to shared update chains.
 */
public interface SettingsRepository {
    /**
     * Synchronous snapshot for callers that cannot suspend; the settings flow is the observable
     * source.
     */
    AppSettings getCachedSettings();

    Flow getSettings();

    Object resetAll(Continuation<? super Unit> continuation);

    Object resetSetting(AppSettingKey key, Continuation<? super Unit> continuation);

    Object setEpgUpdateIntervalHours(int hours, Continuation<? super Unit> continuation);

    Object setUpdatePlaylistOnAppStart(boolean enabled, Continuation<? super Unit> continuation);

    Object updateSettings(Function1 transform, Continuation<? super Unit> continuation);

    Object updateVodLibraryPreference(VodContentType contentType, Function1 transform, Continuation<? super Unit> continuation);

    /**
     * Bridges for Java callers of the interface defaults; each forwards to
     * SettingsRepositoryDefaults.
     */
    public static final class DefaultImpls {
        @Deprecated
        public static AppSettings getCachedSettings(SettingsRepository settingsRepository) {
            return SettingsRepositoryDefaults.getCachedSettings(settingsRepository);
        }

        @Deprecated
        public static Object setEpgUpdateIntervalHours(SettingsRepository settingsRepository, int hours, Continuation<? super Unit> continuation) {
            Object epgOffsetChain = SettingsRepositoryDefaults.updateEpgOffsetChain(settingsRepository, hours, continuation);
            // Passes COROUTINE_SUSPENDED through so the caller suspends; any other result means
            // the update completed, reported as Unit.
            return epgOffsetChain == CoroutineSingletons.COROUTINE_SUSPENDED ? epgOffsetChain : Unit.INSTANCE;
        }

        @Deprecated
        public static Object setUpdatePlaylistOnAppStart(SettingsRepository settingsRepository, boolean enabled, Continuation<? super Unit> continuation) {
            // Same suspension pass-through as the EPG interval setter.
            Object updateGeneralFlagChain = SettingsRepositoryDefaults.updateGeneralFlagChain(settingsRepository, enabled, continuation);
            return updateGeneralFlagChain == CoroutineSingletons.COROUTINE_SUSPENDED ? updateGeneralFlagChain : Unit.INSTANCE;
        }

        @Deprecated
        public static Object updateVodLibraryPreference(SettingsRepository settingsRepository, VodContentType contentType, Function1 transform, Continuation<? super Unit> continuation) {
            // Same suspension pass-through; the content type picks which library preference the
            // transform is applied to.
            Object updateVodLibraryChain = SettingsRepositoryDefaults.updateVodLibraryChain(settingsRepository, contentType, transform, continuation);
            return updateVodLibraryChain == CoroutineSingletons.COROUTINE_SUSPENDED ? updateVodLibraryChain : Unit.INSTANCE;
        }
    }

    final class WhenMappings {
        public static final int[] $EnumSwitchMapping$0;

        static {
            // Maps enum ordinals to switch cases; NoSuchFieldError is ignored so a missing
            // constant leaves its slot at zero.
            int[] mapping = new int[VodContentType.values().length];
            try {
                mapping[VodContentType.Movie.ordinal()] = 1;
            } catch (NoSuchFieldError e) {}
            try {
                mapping[VodContentType.Series.ordinal()] = 2;
            } catch (NoSuchFieldError e) {}
            $EnumSwitchMapping$0 = mapping;
        }
    }
}
