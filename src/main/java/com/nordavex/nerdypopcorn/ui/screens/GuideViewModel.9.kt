package com.nordavex.nerdypopcorn.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveGuideContext
import com.nordavex.nerdypopcorn.error.NerdyErrorArea
import com.nordavex.nerdypopcorn.error.NerdyErrorClassifier
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

data class GuideProgramDetails(
    val program: EpgProgram,
    val channel: Channel,
)

class GuideViewModel(sessionRepository: SessionRepository) : ViewModel() {
    class Factory(
        private val sessionRepository: SessionRepository,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // isAssignableFrom also accepts a supertype of GuideViewModel, such as ViewModel
            // itself; any unrelated class throws.
            if (modelClass.isAssignableFrom(GuideViewModel::class.java)) {
                return GuideViewModel(sessionRepository) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        }
    }

    companion object {
        fun filterChannels(
            channels: List<Channel>,
            query: String,
            activeCategories: Set<CategoryFilter>,
            favoriteChannelIds: Set<String>,
        ): List<Channel> {
            // A query that is blank after trimming matches every channel, and the name match
            // ignores case.
            val normalizedQuery = query.trim()
            return channels.filter { channel ->
                val queryMatches =
                    normalizedQuery.isBlank() ||
                        channel.name.contains(normalizedQuery, ignoreCase = true)
                // A channel must match the query and fall into at least one active category, so an
                // empty category set hides every channel.
                queryMatches &&
                    CategoryFilter.categorize(
                        channel = channel,
                        favoriteChannelIds = favoriteChannelIds,
                    ).any(activeCategories::contains)
            }
        }
    }

    private val repository = GuideRepository(sessionRepository)
    private val _uiState = MutableStateFlow(GuideUiState())
    private val liveTvRepository = LiveTvRepository(
        sessionRepository = sessionRepository,
        liveTvService = NerdyPopcornXtreamService(),
    )

    private fun playChannel(channel: Channel, route: GuidePlaybackRoute = GuidePlaybackRoute.LiveTvChannel) {
        val uiState = _uiState.value
        // The program context and guide context are read from the state before the launch, so they
        // describe the guide as it was when playback was requested, even if the state changes
        // while the request is created.
        val playbackProgram = playbackProgramContext(uiState, channel)
        val guideContext = guideContextForPlayback(uiState, channel)
        viewModelScope.launch {
            liveTvRepository.createPlaybackRequest(channel)
                .onSuccess { request ->
                    _uiState.update { state ->
                        val playbackRequest = request.copy(
                            currentProgram = playbackProgram.currentProgram,
                            nextProgram = playbackProgram.nextProgram,
                            guideContext = guideContext,
                        )
                        // A successful start clears any earlier playback error.
                        state.copy(
                            playbackRequest = playbackRequest,
                            playbackRoute = route,
                            playbackError = null,
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            playbackError = NerdyErrorClassifier.classify(
                                throwable = error,
                                area = NerdyErrorArea.LiveTv,
                                fallbackMessage = "Unable to start playback.",
                            ).toDisplayMessage(),
                        )
                    }
                }
        }
    }

}
