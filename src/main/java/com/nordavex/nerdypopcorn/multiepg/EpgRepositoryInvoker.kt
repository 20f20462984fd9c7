/*
 * A callable that takes the current AppSettings and passes it, with the captured refresh-state
 * reference and EPG settings, to one of two repository functions picked by variant.
 */
package com.nordavex.nerdypopcorn.multiepg

import com.nordavex.nerdypopcorn.domain.EpgRefreshState
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistEpgRepository
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.EpgSettings
import kotlin.jvm.internal.Ref

// Settings callback shared by both EPG repositories; variant 0 targets the multi-source one.
class EpgRepositoryInvoker(
    @JvmField val scope: Ref.ObjectRef<EpgRefreshState>,
    @JvmField val settings: EpgSettings,
    @JvmField val variant: Int
) : (AppSettings) -> Any? {
    /**
     * Every variant other than 0, negatives included, goes to the playlist repository, and the
     * function's result is returned untyped.
     */
    override fun invoke(appSettings: AppSettings): Any? =
        when (variant) {
            0 -> MultiSourceEpgRepository.applyEpgSettings(scope, settings, appSettings)
            else -> MultiPlaylistEpgRepository.applyRefreshProgressToSettings(scope, settings, appSettings)
        }
}
