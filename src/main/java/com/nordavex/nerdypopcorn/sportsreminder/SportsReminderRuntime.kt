/*
 * Shows sports-event reminders while the app is in the foreground. It waits until the earliest
 * reminder is due and shows an alert; auto-tune reminders also count down ten seconds and then
 * look for a playable channel. Compose state holds the active trigger, an in-progress flag that
 * keeps two lookups from overlapping, and a short-lived notice collected from the repository.
 * resolvePlayback reloads events, reconciles the reminder, rejects ended or rescheduled events and
 * then tries the channels, preferred channel first. A success goes to onPlay; a failure either
 * closes the alert or leaves a retry message.
 */
package com.nordavex.nerdypopcorn.sportsreminder

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.nordavex.nerdypopcorn.data.DataUtils
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.data.SportsRepository
import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedChannelKey
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.ui.screens.SportsChannelLibrary
import com.nordavex.nerdypopcorn.ui.screens.loadCachedSportsChannels
import com.nordavex.nerdypopcorn.ui.screens.loadSportsChannelPickerResult
import com.nordavex.nerdypopcorn.ui.screens.reminderEventKey
import com.nordavex.nerdypopcorn.ui.screens.resolveSportsChannel
import com.nordavex.nerdypopcorn.ui.screens.sportsQueryForSelection
import com.nordavex.nerdypopcorn.ui.screens.toSportsChannelIndex
import com.nordavex.nerdypopcorn.ui.screens.toSportsEventGroups
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

private const val SPORTS_REMINDER_NOTICE_MILLIS = 6_000L
private const val TAG = "SportsReminder"

@Composable
fun SportsReminderRuntime(
    reminderRepository: SportsReminderRepository,
    sportsRepository: SportsRepository,
    liveTvRepository: LiveTvRepository,
    epgRepository: EpgRepository,
    appSettings: AppSettings,
    sourceId: String?,
    sourceLoaded: Boolean,
    isAppForeground: Boolean,
    onPlay: (PlaybackRequest) -> Unit,
) {
    val reminders by reminderRepository.reminders.collectAsState()
    // The reminder being alerted; while it is non-null the scheduling effect below returns at
    // once, so only one alert is open at a time.
    var activeTrigger by remember { mutableStateOf<SportsReminderTrigger?>(null) }
    // Guards channel lookup: the countdown path and the confirm path both check or set it so that
    // a second lookup does not start while one is running.
    var autoTuneInProgress by remember { mutableStateOf(false) }
    var notice by remember { mutableStateOf<SportsReminderNotice?>(null) }

    LaunchedEffect(reminderRepository) {
        // Each notice is shown for a fixed time unless a newer one replaced it.
        reminderRepository.notices.collect { next ->
            notice = next
            delay(SPORTS_REMINDER_NOTICE_MILLIS)
            // Clears the notice only if it still holds the value set for this emission.
            if (notice == next) notice = null
        }
    }

    LaunchedEffect(isAppForeground) {
        // On backgrounding, the active reminder is passed back to save, and the alert and
        // in-progress flag are reset.
        if (!isAppForeground) {
            activeTrigger?.let { active ->
                reminderRepository.save(active.reminder.copy())
            }
            activeTrigger = null
            autoTuneInProgress = false
        }
    }

    LaunchedEffect(reminders, activeTrigger, sourceLoaded, isAppForeground) {
        if (activeTrigger != null || !sourceLoaded || !isAppForeground) return@LaunchedEffect
        // A null delay means nothing is pending, so the effect ends until one of its keys changes.
        val delayMillis = sportsReminderDelayMillis(reminders, System.currentTimeMillis()) ?: return@LaunchedEffect
        delay(delayMillis)
        val now = System.currentTimeMillis()
        // Due reminders are checked again against a fresh clock after the wait, and the earliest
        // trigger time wins; if none is due, nothing is shown.
        val due = reminders
            .filter { it.sportsReminderDueAt(now) }
            .minByOrNull { it.triggerAtEpochMillis }
            ?: return@LaunchedEffect
        reminderRepository.markTriggered(due.eventKey, due.startEpochMillis)
        activeTrigger = SportsReminderTrigger(
            reminder = due,
            countdownSeconds = 10.takeIf { due.mode == SportsReminderMode.AUTO_TUNE },
        )
    }

    // Keyed on the countdown value, so each tick restarts this effect: 10, then 9 one second
    // later, down to 0, which starts the lookup.
    LaunchedEffect(activeTrigger?.reminder?.eventKey, activeTrigger?.countdownSeconds, isAppForeground) {
        if (!isAppForeground) return@LaunchedEffect
        val trigger = activeTrigger ?: return@LaunchedEffect
        val countdown = trigger.countdownSeconds ?: return@LaunchedEffect
        if (countdown <= 0) {
            if (autoTuneInProgress) return@LaunchedEffect
            autoTuneInProgress = true
            resolvePlayback(
                sourceLoaded, sourceId, sportsRepository, reminderRepository,
                liveTvRepository, appSettings, epgRepository, trigger.reminder,
            ).onSuccess {
                activeTrigger = null
                onPlay(it)
            }.onFailure {
                // The two singleton failures are compared by identity; for either one, the alert
                // simply closes.
                if (it === RescheduledSportsEventException.INSTANCE || it === SportsEventNoLongerTunableException.INSTANCE) {
                    activeTrigger = null
                } else {
                    Log.w(TAG, "sports_auto_tune_failed event=${trigger.reminder.eventKey}", it)
                    // Setting the countdown to null stops this effect, and the alert stays up with
                    // a retry message.
                    activeTrigger = trigger.copy(
                        countdownSeconds = null,
                        message = "A playable channel is not available right now. You can try again.",
                    )
                }
            }
            autoTuneInProgress = false
        } else {
            delay(1_000)
            // Ticks only if the same event is still active, so a dismissed or replaced alert is
            // not brought back.
            if (activeTrigger?.reminder?.eventKey == trigger.reminder.eventKey) {
                activeTrigger = trigger.copy(countdownSeconds = countdown - 1)
            }
        }
    }

    activeTrigger?.takeIf { isAppForeground }?.let { trigger ->
        SportsReminderAlertOverlay(
            trigger = trigger,
            onConfirm = {
                if (!autoTuneInProgress) {
                    // Confirming clears the countdown and sets the in-progress flag, which brings
                    // in the lookup effect below.
                    activeTrigger = trigger.copy(countdownSeconds = null)
                    autoTuneInProgress = true
                }
            },
            onDismiss = {
                activeTrigger = null
                autoTuneInProgress = false
            },
        )
        // Requires a null countdown, so this does not run alongside the countdown path, which
        // looks up the channel while the countdown is at 0.
        if (autoTuneInProgress && trigger.countdownSeconds == null) {
            LaunchedEffect(trigger.reminder.eventKey, trigger.message) {
                resolvePlayback(
                    sourceLoaded, sourceId, sportsRepository, reminderRepository,
                    liveTvRepository, appSettings, epgRepository, trigger.reminder,
                ).onSuccess {
                    activeTrigger = null
                    onPlay(it)
                }.onFailure {
                    if (it === RescheduledSportsEventException.INSTANCE || it === SportsEventNoLongerTunableException.INSTANCE) {
                        activeTrigger = null
                    } else {
                        activeTrigger = trigger.copy(message = "No playable channel is available for this event.")
                    }
                }
                autoTuneInProgress = false
            }
        }
    }

    notice?.let { SportsReminderNoticeOverlay(it) }
}

/**
 * Finds a playable channel for the reminder's event. It returns a failure message when no source
 * is connected or the event cannot be found, a singleton exception when the event is over or has
 * moved, and otherwise the first playback request that succeeds.
 */
private suspend fun resolvePlayback(
    sourceLoaded: Boolean,
    sourceId: String?,
    sportsRepository: SportsRepository,
    reminderRepository: SportsReminderRepository,
    liveTvRepository: LiveTvRepository,
    appSettings: AppSettings,
    epgRepository: EpgRepository,
    reminder: SportsReminder,
): Result<PlaybackRequest> {
    if (!sourceLoaded || sourceId.isNullOrBlank()) {
        return DataUtils.failedFuture("Connect a playlist before watching this event.")
    }
    // Fetches a week of events in every category, in the device's default time zone.
    val query = sportsQueryForSelection(TimeZone.getDefault().id, "week", "all", sourceId)
    val cachedResponse = sportsRepository.cachedEvents(query)
    // A fresh non-empty response wins; otherwise the cached one is used.
    val events = (sportsRepository.events(query).getOrNull()?.takeIf { it.events.isNotEmpty() } ?: cachedResponse)
        ?.events.orEmpty()
    val group = events.toSportsEventGroups(System.currentTimeMillis())
        .firstOrNull { it.reminderEventKey() == reminder.eventKey }
        ?: return DataUtils.failedFuture("No current channel matches were found.")
    // Refreshes the stored reminder from the current event; a start of Long.MAX_VALUE means
    // unknown and is passed as null.
    reminderRepository.reconcile(
        listOf(SportsReminderEventSnapshot(
            group.reminderEventKey(),
            group.title,
            group.sport,
            group.league,
            group.sortStartEpochMillis.takeIf { it != Long.MAX_VALUE },
            group.status,
        )),
    )
    // Status is compared without regard to case, so "Ended" and "ended" both count.
    if (group.status.equals("ended", ignoreCase = true) ||
        group.status.equals("cancelled", ignoreCase = true) ||
        group.status.equals("postponed", ignoreCase = true)
    ) {
        return Result.failure(SportsEventNoLongerTunableException.INSTANCE)
    }
    // Example: a reminder saved with start 1_000 whose event now starts at 2_000 counts as
    // rescheduled; an unknown start skips this check.
    if (group.sortStartEpochMillis != Long.MAX_VALUE && group.sortStartEpochMillis != reminder.startEpochMillis) {
        return Result.failure(RescheduledSportsEventException.INSTANCE)
    }

    val hidden = appSettings.categoryVisibility.hiddenLiveIdsForSource(sourceId)
    // Drops hidden channels, then any channel blocked by parental controls, checking the raw id,
    // the decoded qualified channel id and the channel's category.
    val channels = loadCachedSportsChannels(liveTvRepository, hidden, sourceId, appSettings)
        .filterNot { channel ->
            val key = QualifiedChannelKey.decodeOrNull(channel.id)
            appSettings.parentalControls.blocksChannel(channel.id) ||
                key?.channelId?.let(appSettings.parentalControls::blocksChannel) == true ||
                appSettings.parentalControls.blocksGroup(channel.categoryId)
        }
    // The channel index is built on the Default dispatcher, away from the calling thread.
    val index = withContext(Dispatchers.Default) { channels.toSportsChannelIndex() }
    val pickerResult = loadSportsChannelPickerResult(
        event = group,
        library = SportsChannelLibrary(channels = channels, index = index),
        epgRepository = epgRepository,
        sourceId = sourceId,
        nowEpochMillis = System.currentTimeMillis(),
    )
    // The reminder's preferred channel is tried first.
    val orderedOptions = pickerResult.channels.sortedBy { event ->
        val resolved = index.resolveSportsChannel(event)
        if (reminder.preferredQualifiedChannelKey != null && resolved?.id == reminder.preferredQualifiedChannelKey) {
            0
        } else {
            1
        }
    }
    var lastError: Throwable? = null
    // Options that do not resolve to a channel are skipped. The first successful request returns
    // from resolvePlayback straight away, because onSuccess is inline.
    orderedOptions.forEach { option ->
        val channel = index.resolveSportsChannel(option) ?: return@forEach
        liveTvRepository.createPlaybackRequest(channel).onSuccess {
            return Result.success(it)
        }.onFailure { lastError = it }
    }
    // Reports the last request error, or a generic error if no option could be resolved.
    return Result.failure(lastError ?: IllegalStateException("No playable channel remains."))
}
