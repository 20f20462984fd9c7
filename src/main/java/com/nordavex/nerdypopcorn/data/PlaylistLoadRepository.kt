/*
 * Declares how a saved playlist's catalogues are loaded and reported, plus stateless helpers
 * around that contract. The helpers grade final counts into a progress status and fold one stage's
 * own percent into a single overall bar. They also strip credential values from error text,
 * capping it at 220 characters for users and 180 for logs.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.xtream.PlaylistContentSelection
import kotlinx.coroutines.flow.StateFlow

/**
 * Loads a saved playlist's catalogues (live TV, movies, TV shows and the guide) and reports the
 * shared progress popup state.
 */
interface PlaylistLoadRepository {
  val progressState: StateFlow<GlobalProgressState>

  suspend fun loadConnectedPlaylist(
    mode: PlaylistLoadMode,
    onProgress: (PlaylistLoadStage, PlaylistLoadCounts) -> Unit,
  ): Result<PlaylistLoadCounts>

  suspend fun loadConnectedPlaylistForSource(
    sourceId: String,
    mode: PlaylistLoadMode,
    selection: PlaylistContentSelection?,
    onProgress: (PlaylistLoadStage, PlaylistLoadCounts) -> Unit,
  ): Result<PlaylistLoadCounts>
}

private const val TAG = "PlaylistLoadRepository"
private const val PLAYLIST_RESULT_AUTO_DISMISS_MILLIS = 3_500L
private const val BACKGROUND_EPG_FIRST_PLAYBACK_DEFERRAL_MS = 10_000L
private const val BACKGROUND_EPG_WAIT_CHUNK_MS = 30_000L
private const val BACKGROUND_EPG_RETRY_DELAY_MS = 15_000L

/**
 * Any warning rules out Success. The result is PartialSuccess only when a requested catalogue came
 * back empty, for example movies requested with movies == 0. Otherwise it is RecoverableWarning.
 */
fun PlaylistLoadCounts.completionStatus(): GlobalProgressStatus = when {
  !hasWarnings -> GlobalProgressStatus.Success
  requestedContent.liveTv && liveChannels == 0 ||
    requestedContent.movies && movies == 0 ||
    requestedContent.tvShows && tvShows == 0 -> GlobalProgressStatus.PartialSuccess
  else -> GlobalProgressStatus.RecoverableWarning
}

/**
 * True when every catalogue selected here is also selected in other, so a selection with nothing
 * chosen is a subset of anything.
 */
internal fun PlaylistContentSelection.isSubsetOf(other: PlaylistContentSelection): Boolean =
  (!liveTv || other.liveTv) &&
    (!movies || other.movies) &&
    (!tvShows || other.tvShows)

fun PlaylistLoadMode.awaitsRequestedCatalogs(): Boolean =
  this == PlaylistLoadMode.ManagedCloudRefresh

/** Derived live work is scheduled for every mode except managed Cloud refresh. */
fun PlaylistLoadMode.schedulesDerivedLiveWork(): Boolean =
  this != PlaylistLoadMode.ManagedCloudRefresh

/**
 * Movies fill 28–54% of the bar and their finalizing step fills 54–60%. TV shows fill 60–86%, then
 * 86–92%. Other stages pass their percent through unchanged, and a null percent gives null.
 * Example: movies importing at 50% give 28 + 50 * 26 / 100 = 41.
 */
fun playlistLoadOverallProgressPercent(
  stage: PlaylistLoadStage,
  progress: VodImportProgress,
): Int? = progress.progressPercent?.let { percent ->
  when (stage) {
    PlaylistLoadStage.Movies -> if (progress.phase == VodImportPhase.Finalizing) {
      54 + percent * 6 / 100
    } else {
      28 + percent * 26 / 100
    }

    PlaylistLoadStage.TvShows -> if (progress.phase == VodImportPhase.Finalizing) {
      86 + percent * 6 / 100
    } else {
      60 + percent * 26 / 100
    }
    else -> percent
  }
}

internal fun Throwable.userVisibleMessage(fallback: String): String = message
  ?.redactSensitiveQueryValues()
  ?.take(220)
  ?: fallback

internal fun Throwable.safeLogMessage(): String = message
  ?.redactSensitiveQueryValues()
  ?.take(180)
  ?: javaClass.simpleName

internal fun String?.safeLogMessage(): String = this
  ?.redactSensitiveQueryValues()
  ?.take(180)
  ?: "unknown"

/**
 * Matches password=, token= or username= in any case and replaces each value, up to the next & or
 * whitespace, with redacted.
 */
private fun String.redactSensitiveQueryValues(): String =
  replace(Regex("(?i)(password|token|username)=([^&\\s]+)"), "$1=redacted")
