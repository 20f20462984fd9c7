/*
 * Defers one call on a captured input until it is invoked with no arguments; the selector decides
 * both the cast applied to input and the target. Selector 0 gets a logo identity file and 1 a
 * memory headroom check for a coroutine context. Selectors 2 and up go to the prefs accessors of
 * three SharedPreferences repositories and StartupPlaybackRecoveryStore.
 */
package com.nordavex.nerdypopcorn.data;

import java.io.File;

public final class RepositoryThunkDispatcher implements kotlin.jvm.functions.Function0 {

    public final int selector;
    /**
     * Typed as Object so one class serves every case; a mismatched type fails only when invoke
     * casts it, not at construction.
     */
    public final Object input;

    public RepositoryThunkDispatcher(int selector, Object input) {
        this.selector = selector;
        this.input = input;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                return FileLogoCacheRepository.identityFile((File) this.input);
            case 1:
                return MiddlewareSportsRepository.ensureMemoryHeadroom((kotlin.coroutines.CoroutineContext) this.input);
            case 2:
                return SharedPreferencesDeviceActivationRepository.openPrefs((SharedPreferencesDeviceActivationRepository) this.input);
            case 3:
                return SharedPreferencesFavoritesRepository.openPrefs((SharedPreferencesFavoritesRepository) this.input);
            case 4:
                return SharedPreferencesLiveQualityBadgeRepository.getSharedPreferencesOf((SharedPreferencesLiveQualityBadgeRepository) this.input);
            default:
                return StartupPlaybackRecoveryStore.prefsOf((StartupPlaybackRecoveryStore) this.input);
        }
    }
}
