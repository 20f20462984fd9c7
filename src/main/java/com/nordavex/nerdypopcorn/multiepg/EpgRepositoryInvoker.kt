package com.nordavex.nerdypopcorn.multiepg

import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistEpgRepository
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.EpgSettings
import kotlin.jvm.internal.x_2

// Settings callback shared by both EPG repositories; variant 0 targets the multi-source one.
class EpgRepositoryInvoker(
    @JvmField val scope: x_2,
    @JvmField val settings: EpgSettings,
    @JvmField val variant: Int
) : (AppSettings) -> Any? {
    /**
     * Any variant other than 0 dispatches to the multi-playlist repository, so unknown values are
     * not rejected.
     */
    override fun invoke(appSettings: AppSettings): Any? =
        when (variant) {
            0 -> MultiSourceEpgRepository.applyEpgSettings(scope, settings, appSettings)
            else -> MultiPlaylistEpgRepository.applyRefreshProgressToSettings(scope, settings, appSettings)
        }
}
