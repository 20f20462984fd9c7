/*
 * Binds the screen's captured sports-picker inputs to openFavoriteSportsChannelPicker and exposes
 * them as a (SportsEvent) -> Unit. The constructor stores the eighteen inputs as public JVM
 * fields. invoke then passes them unchanged, with the incoming event, on every call. State and
 * MutableState objects are passed by reference and read live by the callee. The source id, loaded
 * flag and hidden category set stay as they were at construction.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.data.SportsEvent
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.settings.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

// Reference to openFavoriteSportsChannelPicker bound to the screen's captured state.
internal class FavoritesScreenFavoritesScreenClosure15x1x1x1x1x4x1x2x1(
    @JvmField val sportsNowDelegate: State<Long>,
    @JvmField val favoriteSportsTuneErrorDelegate: MutableState<String?>,
    @JvmField val sourceId: String?,
    @JvmField val sourceLoaded: Boolean,
    @JvmField val scope: CoroutineScope,
    @JvmField val latestSportsPickerRequestIdDelegate: MutableLongState,
    @JvmField val selectedSportsEventGroupDelegate: MutableState<SportsEventGroup?>,
    @JvmField val preparingSportsEventGroupDelegate: MutableState<SportsEventGroup?>,
    @JvmField val sportsChannelsUpdatingDelegate: MutableState<Boolean>,
    @JvmField val sportsChannelDisplayInfoDelegate: MutableState<Map<String, SportsChannelDisplayInfo>>,
    @JvmField val epgRepository: EpgRepository,
    @JvmField val sportsChannelLibraryMutex: Mutex,
    @JvmField val sportsChannelSnapshotDelegate: MutableState<List<Channel>>,
    @JvmField val sportsChannelIndexSnapshotDelegate: MutableState<SportsChannelIndex?>,
    @JvmField val sportsChannelPresentationSnapshotDelegate: MutableState<Map<String, SportsChannelPresentation>?>,
    @JvmField val liveTvRepository: LiveTvRepository,
    @JvmField val appSettings: AppSettings,
    @JvmField val hiddenLiveCategoryIds: Set<String>,
) : (SportsEvent) -> Unit {
    override fun invoke(p0: SportsEvent) {
        // The event goes last, after all eighteen captured fields, in the same order as the other
        // picker wrapper. A change to openFavoriteSportsChannelPicker's parameter list has to be
        // mirrored in both classes. sportsNowDelegate is typed as read-only State, so this
        // reference gives the callee no setter for it. The Mutex passed is whatever instance the
        // constructor received, so every holder of that same instance shares its locking.
        openFavoriteSportsChannelPicker(
            sportsNowDelegate,
            favoriteSportsTuneErrorDelegate,
            sourceId,
            sourceLoaded,
            scope,
            latestSportsPickerRequestIdDelegate,
            selectedSportsEventGroupDelegate,
            preparingSportsEventGroupDelegate,
            sportsChannelsUpdatingDelegate,
            sportsChannelDisplayInfoDelegate,
            epgRepository,
            sportsChannelLibraryMutex,
            sportsChannelSnapshotDelegate,
            sportsChannelIndexSnapshotDelegate,
            sportsChannelPresentationSnapshotDelegate,
            liveTvRepository,
            appSettings,
            hiddenLiveCategoryIds,
            p0,
        )
    }
}
