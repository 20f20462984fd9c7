/*
 * Bundles many unrelated one-argument callbacks into one class. Each instance holds three captured
 * values and an integer kind. invoke casts those values, and its own argument, to the types the
 * chosen target expects and then forwards the call. The kind set at construction is the only thing
 * that picks the target. Both secondary constructors fix a kind and reorder their arguments into
 * the three slots.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.content.Context
import androidx.lifecycle.v_2
import com.nordavex.nerdypopcorn.data.ChannelLibraryRepository
import com.nordavex.nerdypopcorn.data.ChannelPresentationState
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.data.SettingsRepository
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.RecentChannel
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.recording.RecordingRepository
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.ChannelSortingDefault
import com.nordavex.nerdypopcorn.settings.ParentalControlSettings
import com.nordavex.nerdypopcorn.settings.ResolvedLiveTvCategory
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens
import jb.c_2
import kotlin.jvm.internal.t
import kotlin.jvm.internal.x_2
import androidx.media3.common.Player
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.lazy.LazyListScope

// One-argument callback that forwards to the lambda body selected by [kind],
// passing along the three captured values.
class LambdaAdapter(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : c_2 {

    /**
     * All casting happens here, so a slot holding the wrong type throws ClassCastException when
     * the callback runs, not when it is built. The returned value is whatever the target returns.
     */
    override fun invoke(arg: Any?): Any? {
        // Kinds 0 through 13 each select one target. Any other value, negatives included, falls
        // through to createManagedCategory.
        return when (kind) {
            0 -> `GuideScreenKt$GuideScreen$applyChannelGrouping$2`.applyChannelGroupingLambda(first as GuideChannelGroupingMutation, second as List<*>, third as t, arg as AppSettings)
            1 -> `GuideViewModel$setCategoryChannelSortingOverride$3`.applyChannelSortingOverride(first as String, second as String, third as ChannelSortingDefault, arg as AppSettings)
            2 -> `VodLibraryScreenKt$openVodDetail$1`.onMovieRelatedLoaded(first as x_2, second as c_2, third as VodDetailState.Movie, arg as List<*>)
            3 -> `VodLibraryScreenKt$openVodDetail$1`.onSeriesRelatedLoaded(first as x_2, second as c_2, third as VodDetailState.Series, arg as List<*>)
            // Here the argument is passed first, ahead of the three captured values, so the slot
            // order differs from the other branches.
            4 -> onRecentChannelClick(arg as RecentChannel, first as CoroutineScope, second as LiveTvRepository, third as c_2)
            // The slots are read as first, third, second, which restores the parameter order of
            // the Set/ParentalControlSettings/List constructor.
            5 -> filterCategoryChannels(first as Set<*>, third as ParentalControlSettings, second as List<*>, arg as ResolvedLiveTvCategory)
            6 -> channelListContent(second as List<*>, first as ChannelPresentationState, third as AppearanceTokens, arg as LazyListScope)
            // castTo passes the generic types through without any runtime check, so a mismatch
            // fails later, at the point where the value is used.
            7 -> guideAutoFitEffect(first as v_2, second.castTo(), third.castTo(), arg as DisposableEffectScope)
            8 -> bindPlayerSettings(first as Player, second as SettingsRepository, third as CoroutineScope, arg as Int)
            9 -> loadPlaybackChannel(
                    first as PlaybackRequest, second as CoroutineScope, third as ChannelLibraryRepository, arg as Channel)
            10 -> onPlaybackMessage(first.castTo(), second as MutableIntState, third.castTo(), arg as String)
            11 -> applyPlayerSettings(first as AppSettings, second as Player, third.castTo(), arg as Context)
            12 -> updateSearchState(first.castTo(), second.castTo(), third.castTo(), arg as Boolean)
            13 -> onRecordingFolderPicked(first as CoroutineScope, second as RecordingRepository, third.castTo(), arg as String)
            else -> SettingsViewModel.createManagedCategory(first as ManagedCategoryScope, second as String, third as String, arg as AppSettings)
        }
    }

    /**
     * Stores the presentation state in first and the list in second. Kind 6 reads second before
     * first, so channelListContent receives this constructor's order.
     */
    constructor(channels: List<*>, channelPresentationState: ChannelPresentationState, appearanceTokens: AppearanceTokens) :
        this(channelPresentationState, channels, appearanceTokens, 6)

    /**
     * Moves categories into second and the settings into third. Kind 5 undoes that swap when it
     * dispatches.
     */
    constructor(values: Set<*>, parentalControlSettings: ParentalControlSettings, categories: List<*>) :
        this(values, categories, parentalControlSettings, 5)

    // Casts to the parameter type the call site expects, including its type arguments.
    @Suppress("UNCHECKED_CAST")
    private fun <T> Any?.castTo(): T = this as T
}
