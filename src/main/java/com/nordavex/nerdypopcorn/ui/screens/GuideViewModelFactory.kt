/*
 * Builds GuideViewModel instances for the lifecycle ViewModelProvider from the repositories and
 * device profile it was constructed with. The provider calls create with the requested class. Only
 * GuideViewModel or a supertype of it is served, and any other class throws.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.nordavex.nerdypopcorn.data.ChannelLibraryRepository
import com.nordavex.nerdypopcorn.data.DeviceCapabilityProfile
import com.nordavex.nerdypopcorn.data.LiveQualityBadgeRepository
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.data.SettingsRepository
import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.xtream.XtreamRepository

/**
 * deviceCapabilityProfile defaults to Standard, so callers may omit it, but every repository must
 * still be passed.
 */
class GuideViewModelFactory(
    private val liveTvRepository: LiveTvRepository,
    private val epgRepository: EpgRepository,
    private val settingsRepository: SettingsRepository,
    private val channelLibraryRepository: ChannelLibraryRepository,
    private val xtreamRepository: XtreamRepository,
    private val deviceCapabilityProfile: DeviceCapabilityProfile = DeviceCapabilityProfile.Standard,
    private val liveQualityBadgeRepository: LiveQualityBadgeRepository,
) : ViewModelProvider.Factory {
    /**
     * The cast to T holds because the check below only passes when T is GuideViewModel or one of
     * its supertypes.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(GuideViewModel::class.java)) {
            return GuideViewModel(
                liveTvRepository = liveTvRepository,
                epgRepository = epgRepository,
                settingsRepository = settingsRepository,
                channelLibraryRepository = channelLibraryRepository,
                xtreamRepository = xtreamRepository,
                deviceCapabilityProfile = deviceCapabilityProfile,
                liveQualityBadgeRepository = liveQualityBadgeRepository,
            ) as T
        }
        // Reached for any unrelated class, for example a request for a different ViewModel
        // subclass.
        throw IllegalStateException("Unknown ViewModel class: ${modelClass.name}")
    }
}
