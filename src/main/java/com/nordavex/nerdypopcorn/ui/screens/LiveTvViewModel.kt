/*
 * Keeps one LiveTvUiState flow for the live TV screen, and the screen reads it through uiState.
 * The init block starts one collector per upstream flow: the Xtream source pair, categories,
 * category channels, all channels, favorites, recents and load state. Each collector hands its
 * emissions to a closure object built with this view model. User actions switch the list mode and
 * selection, then ask LiveTvRepository to load, refresh or build a playback request. A finished
 * request stays in state until consumePlaybackRequest clears it.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.nordavex.nerdypopcorn.data.ChannelLibraryRepository
import com.nordavex.nerdypopcorn.data.DataUtils
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.error.NerdyErrorArea
import com.nordavex.nerdypopcorn.error.NerdyErrorClassifier
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LiveTvViewModel(
    internal val liveTvRepository: LiveTvRepository,
    internal val channelLibraryRepository: ChannelLibraryRepository,
    private val xtreamRepository: XtreamRepository
) : ViewModel() {
    /**
     * Because this is internal rather than private, code elsewhere in the module can write the
     * state, while uiState exposes only a read-only view.
     */
    internal val _uiState = MutableStateFlow(LiveTvUiState())
    val uiState: StateFlow<LiveTvUiState> = _uiState.asStateFlow()

    /**
     * Every collector runs in its own coroutine in viewModelScope, so all of them are cancelled
     * when the view model is cleared, and their updates can arrive in any order.
     */
    init {
        viewModelScope.launch {
            // The combine call emits nothing until both sourceLoaded and source have each produced
            // a value. After that, it emits again whenever either one changes.
            combine(
                xtreamRepository.sourceLoaded,
                xtreamRepository.source,
                LiveTvViewModelClosure1x1()
            ).collect(LiveTvViewModelClosure1x2(this@LiveTvViewModel))
        }

        viewModelScope.launch {
            liveTvRepository.observeCategories().collect(LiveTvViewModelClosure2x1(this@LiveTvViewModel))
        }

        viewModelScope.launch {
            liveTvRepository.observeChannels().collect(LiveTvViewModelClosure3x1(this@LiveTvViewModel))
        }

        viewModelScope.launch {
            liveTvRepository.observeAllChannels().collect(LiveTvViewModelClosure4x1(this@LiveTvViewModel))
        }

        viewModelScope.launch {
            channelLibraryRepository.favoriteChannels.collect(LiveTvViewModelClosure5x1(this@LiveTvViewModel))
        }

        viewModelScope.launch {
            channelLibraryRepository.recentChannels.collect(LiveTvViewModelClosure6x1(this@LiveTvViewModel))
        }

        viewModelScope.launch {
            liveTvRepository.loadState.collect(LiveTvViewModelClosure7x1(this@LiveTvViewModel))
        }
    }

    /**
     * Clearing the request after the screen handles it keeps the same non-null request from being
     * acted on a second time.
     */
    fun consumePlaybackRequest() {
        _uiState.update { it.copy(playbackRequest = null) }
    }

    fun playChannel(channel: Channel) {
        // The state is read once, before the coroutine starts, so a later change of list mode does
        // not alter how this call behaves.
        val currentState = _uiState.value
        // A match counts only in Recent mode. If the channel is in the recents list but the mode
        // is Favorites, recentChannel is null and the request is used unchanged.
        val recentChannel = currentState.recentChannels
            .firstOrNull { it.channel.id == channel.id }
            ?.takeIf { currentState.listMode == LiveTvListMode.Recent }
        if (recentChannel != null) {
            DataUtils.logFourParts(
                "recent_channel_selected channelId=", channel.id, " channelName=", channel.name,
                "LiveTvViewModel"
            )
        }
        viewModelScope.launch {
            liveTvRepository.createPlaybackRequest(channel)
                .onSuccess { request ->
                    val finalRequest = recentChannel
                        ?.let { request.copy(guideContext = it.guideContext) }
                        ?: request
                    if (recentChannel != null) {
                        DataUtils.logTwoParts(
                            "recent_channel_playback_started channelId=", channel.id,
                            "LiveTvViewModel"
                        )
                    }
                    // A successful start also clears any earlier error message.
                    _uiState.update { it.copy(playbackRequest = finalRequest, errorMessage = null) }
                }
                .onFailure { throwable ->
                    if (recentChannel != null) {
                        Log.w(
                            "LiveTvViewModel",
                            "recent_channel_playback_failed channelId=${channel.id} reason=${throwable.message ?: "unknown"}",
                            throwable
                        )
                    }
                    // A failure leaves playbackRequest as it was and stores only a classified
                    // message, passing "Unable to start playback." as the raw text.
                    _uiState.update {
                        it.copy(
                            errorMessage = NerdyErrorClassifier.classify(
                                throwable = throwable,
                                area = NerdyErrorArea.LiveTv,
                                rawMessage = "Unable to start playback."
                            ).toDisplayMessage()
                        )
                    }
                }
        }
    }

    fun refresh() {
        viewModelScope.launch {
            // A category id is sent only in Category mode. In AllChannels, Favorites and Recent
            // modes, refresh receives null.
            val providerCategoryId = _uiState.value.loadedProviderCategoryId
                .takeIf { _uiState.value.listMode == LiveTvListMode.Category }
            liveTvRepository.refresh(providerCategoryId)
        }
    }

    /**
     * The provider id defaults to categoryId. A null categoryId switches the list to AllChannels.
     */
    fun selectCategory(categoryId: String?, providerCategoryId: String? = categoryId) {
        _uiState.update {
            it.copy(
                selectedCategoryId = categoryId,
                loadedProviderCategoryId = providerCategoryId,
                listMode = if (categoryId == null) LiveTvListMode.AllChannels else LiveTvListMode.Category
            )
        }
        viewModelScope.launch {
            // Both calls run one after another in a single coroutine, so refresh starts only after
            // loadCached returns.
            liveTvRepository.loadCached(providerCategoryId)
            liveTvRepository.refresh(providerCategoryId)
        }
    }

    /**
     * Favorites and Recent modes make no repository call, because their lists come from flows the
     * init block already collects.
     */
    fun selectFavorites() {
        _uiState.update {
            it.copy(
                selectedCategoryId = null,
                loadedProviderCategoryId = null,
                listMode = LiveTvListMode.Favorites
            )
        }
    }

    fun selectRecent() {
        _uiState.update {
            it.copy(
                selectedCategoryId = null,
                loadedProviderCategoryId = null,
                listMode = LiveTvListMode.Recent
            )
        }
    }

    fun toggleFavorite(channel: Channel) {
        // When the state has no source yet, the toggle is ignored and no coroutine is launched.
        val sourceId = _uiState.value.source?.id ?: return
        viewModelScope.launch {
            channelLibraryRepository.toggleFavorite(sourceId, channel)
        }
    }
}
