/*
 * Builds live TV view models for the lifecycle framework, handing each new instance the three
 * repositories the factory was built with.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.nordavex.nerdypopcorn.data.ChannelLibraryRepository
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.xtream.XtreamRepository

class LiveTvViewModelFactory(
    private val liveTvRepository: LiveTvRepository,
    private val channelLibraryRepository: ChannelLibraryRepository,
    private val xtreamRepository: XtreamRepository,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts requests for a supertype of LiveTvViewModel; any other
        // class throws IllegalStateException through error().
        if (modelClass.isAssignableFrom(LiveTvViewModel::class.java)) {
            return LiveTvViewModel(liveTvRepository, channelLibraryRepository, xtreamRepository) as T
        }
        error("Unknown ViewModel class: ${modelClass.name}")
    }
}
