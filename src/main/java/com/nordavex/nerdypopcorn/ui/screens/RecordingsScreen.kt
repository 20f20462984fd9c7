/*
 * Shows the recording library: it collects the repository's job list as state and renders it as a
 * focusable TV list, or as an empty-state prompt when there are no jobs. Picking a row opens a
 * details overlay for that job. The overlay's stop, cancel and delete buttons only record a
 * pending action, and a second dialog must confirm it before the repository is called. Selection,
 * the opened job, the pending action and the feedback text are held as ids or values in remembered
 * state and resolved against the current job list on every recomposition. A map of per-job focus
 * requesters lets focus return to the right row after dialogs close.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.localization.currentAppLocale
import com.nordavex.nerdypopcorn.recording.RecordingDestination
import com.nordavex.nerdypopcorn.recording.RecordingDestinationKind
import com.nordavex.nerdypopcorn.recording.RecordingJob
import com.nordavex.nerdypopcorn.recording.RecordingRepository
import com.nordavex.nerdypopcorn.recording.RecordingState
import com.nordavex.nerdypopcorn.ui.components.NerdyTvActionButton
import com.nordavex.nerdypopcorn.ui.components.NerdyTvCard
import com.nordavex.nerdypopcorn.ui.components.NerdyOverlayPanel
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.icons.NerdyIcons
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign
import java.text.SimpleDateFormat
import kotlinx.coroutines.launch

/**
 * refreshKey is used only as a key for the focus effect below, so a caller can pull focus back to
 * the list by passing a new value.
 */
@Composable
fun RecordingsScreen(
    repository: RecordingRepository,
    refreshKey: Long,
    onPlay: (RecordingJob) -> Unit,
    onOpenGuide: () -> Unit,
    onOpenMenu: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val design = LocalNerdyTvDesign.current
    val jobs by repository.jobs.collectAsState()
    // Keyed by job id and filled lazily with getOrPut, both here and while composing rows, so the
    // focus effect and the back handler can reach a row's requester by id.
    val rowFocusRequesters = remember { mutableStateMapOf<String, FocusRequester>() }
    val emptyActionFocusRequester = remember { FocusRequester() }
    val detailFocusRequester = remember { FocusRequester() }
    // A null or stale id is not an error: the selected row falls back to the first job.
    val selectedIdState = remember { mutableStateOf<String?>(null) }
    var selectedId by selectedIdState
    // A non-null id that matches a current job keeps the details overlay shown.
    val openedJobIdState = remember { mutableStateOf<String?>(null) }
    var openedJobId by openedJobIdState
    // Set by the overlay buttons; while non-null the confirmation dialog is shown, and nothing
    // reaches the repository until it is confirmed.
    val pendingActionState = remember { mutableStateOf<RecordingLibraryAction?>(null) }
    var pendingAction by pendingActionState
    // Shown inside the overlay after a confirmed action, and cleared whenever a row is opened so
    // text from another job does not carry over.
    val feedbackMessageState = remember { mutableStateOf<String?>(null) }
    var feedbackMessage by feedbackMessageState
    val libraryScope = rememberCoroutineScope()
    // Looked up again from the live list on each recomposition, so the overlay follows the job's
    // latest state. For example, when it goes from Recording to Partial, the buttons switch to
    // Play and Delete.
    val opened = jobs.firstOrNull { it.id == openedJobId }
    // Falls back to the first job when selectedId is null or unknown, and is null only when the
    // list is empty.
    val selected = jobs.firstOrNull { it.id == selectedId } ?: jobs.firstOrNull()

    // Drop selections that point at jobs no longer in the list.
    LaunchedEffect(jobs.map { it.id }) {
        // Example: the jobs are a and b, b is selected and then removed, so selectedId becomes a.
        // An empty list sets it to null.
        if (selectedId !in jobs.map { it.id }) selectedId = jobs.firstOrNull()?.id
        // Closes the overlay if its job has vanished, for instance after a confirmed delete takes
        // it out of the list.
        if (openedJobId !in jobs.map { it.id }) openedJobId = null
    }
    // Reruns when the caller bumps refreshKey or the head of the list changes. It focuses the
    // selected row, creating its requester if needed, or the empty-state button when there are no
    // jobs.
    LaunchedEffect(refreshKey, jobs.firstOrNull()?.id) {
        (selected?.id?.let { id -> rowFocusRequesters.getOrPut(id) { FocusRequester() } } ?: emptyActionFocusRequester)
            .requestFocusSafely()
    }
    // Back first closes an open overlay and returns focus to that job's row. Only when no overlay
    // is open does it go to the menu.
    BackHandler {
        if (openedJobId != null) {
            // Copied before clearing, because reading the delegated state after it is set to null
            // would give null.
            val closingJobId = openedJobId
            openedJobId = null
            closingJobId?.let { rowFocusRequesters[it]?.requestFocusSafely() }
        } else {
            onOpenMenu()
        }
    }
    Box(
        modifier
            .fillMaxSize()
            .background(design.colors.appBackground)
            .padding(horizontal = design.spacing.tvSafeHorizontal, vertical = design.spacing.tvSafeVertical),
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
        ) {
            LocalizedText(
                text = "Recordings",
                color = design.colors.primaryText,
                fontSize = design.typography.screenTitle,
                fontWeight = FontWeight.Bold,
            )
            LocalizedText(
                text = "Scheduled, recording now, and saved programmes",
                color = design.colors.secondaryText,
                fontSize = design.typography.body,
            )
            Spacer(Modifier.height(design.spacing.lg))
            when {
                // Passes the screen-owned requester so the focus effect above can target the
                // empty-state button.
                jobs.isEmpty() -> EmptyRecordings(emptyActionFocusRequester, onOpenGuide, onOpenMenu)
                else -> LazyColumn(
                    Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(bottom = design.spacing.xl),
                    verticalArrangement = Arrangement.spacedBy(design.spacing.sm),
                ) {
                    // Keying items by job id keeps each row's composition, and with it focus,
                    // attached to the same job when the list reorders.
                    items(jobs, key = { it.id }) { job ->
                        val rowFocusRequester = rowFocusRequesters.getOrPut(job.id) { FocusRequester() }
                        // Tapping a row selects it, clears old feedback and opens its overlay, all
                        // in one step.
                        RecordingRow(
                            job = job,
                            selected = job.id == selected?.id,
                            focusRequester = rowFocusRequester,
                            onClick = {
                                selectedId = job.id
                                feedbackMessage = null
                                openedJobId = job.id
                            },
                            onMoveLeft = onOpenMenu,
                        )
                    }
                }
            }
        }
    }
    // The overlay is composed only while the opened id still resolves to a job in the current
    // list.
    if (opened != null) {
        RecordingDetailsOverlay(
            job = opened,
            feedbackMessage = feedbackMessage,
            primaryActionFocusRequester = detailFocusRequester,
            onPlay = { onPlay(opened) },
            onStop = { pendingAction = RecordingLibraryAction.Stop(opened) },
            onCancelRecording = { pendingAction = RecordingLibraryAction.Cancel(opened) },
            onDelete = { pendingAction = RecordingLibraryAction.Delete(opened) },
            onRetry = {
                openedJobId = null
                rowFocusRequesters[opened.id]?.requestFocusSafely()
            },
        )
    }
    // The action holds the job it was created with, so confirming acts on that id even if the list
    // has changed since.
    pendingAction?.let { action ->
        RecordingActionConfirmation(
            action = action,
            onConfirm = {
                when (action) {
                    is RecordingLibraryAction.Stop -> {
                        // Stop and cancel are called directly from the click handler. Only the
                        // feedback text differs: stopping keeps the partial file.
                        repository.stop(action.job.id)
                        feedbackMessage = "Stopping recording… The partial recording will be kept."
                    }
                    is RecordingLibraryAction.Cancel -> {
                        repository.cancel(action.job.id)
                        feedbackMessage = "Scheduled recording cancelled."
                    }
                    is RecordingLibraryAction.Delete -> {
                        feedbackMessage = "Deleting recording…"
                        // Delete runs in a coroutine from the screen's remembered scope, so the
                        // dialog closes at once. That scope is cancelled if the screen leaves
                        // composition.
                        libraryScope.launch { repository.delete(action.job.id) }
                    }
                }
                pendingAction = null
            },
            onCancel = { pendingAction = null },
        )
    }
}

/**
 * A fixed-height card with an icon, three single-line text lines (title, channel and planned
 * start, storage location), and a right-aligned column with the status and the size written so
 * far.
 */
@Composable
internal fun RecordingRow(
    job: RecordingJob,
    selected: Boolean,
    focusRequester: FocusRequester,
    onClick: () -> Unit,
    onMoveLeft: () -> Unit,
) {
    val design = LocalNerdyTvDesign.current
    val locale = currentAppLocale()
    // Remembered per locale so the formatter is rebuilt only when the app locale changes. The
    // pattern gives short weekday, month, day and a 12-hour time.
    val formatter = remember(locale) { SimpleDateFormat("EEE, MMM d · h:mm a", locale) }
    NerdyTvCard(
        modifier = Modifier.fillMaxWidth().height(84.dp),
        selected = selected,
        focusRequester = focusRequester,
        padding = PaddingValues(horizontal = design.spacing.md, vertical = design.spacing.sm),
        onClick = onClick,
        onMoveLeft = onMoveLeft,
    ) { focused ->
        Row(
            Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.spacedBy(design.spacing.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The tint follows the state. Scheduled and Cancelled fall into the else branch, so
            // only their colour changes with focus.
            Image(icon(job.state), null, modifier = Modifier.size(30.dp), colorFilter = ColorFilter.tint(when (job.state) {
                RecordingState.Recording, RecordingState.Starting -> design.colors.live
                RecordingState.Completed -> design.colors.success
                RecordingState.Partial -> design.colors.warning
                RecordingState.Failed -> design.colors.error
                else -> if (focused) design.colors.focusedText else design.colors.accent
            }))
            Column(Modifier.weight(1f)) {
                LocalizedText(
                    job.program.title,
                    color = if (focused) design.colors.focusedText else design.colors.primaryText,
                    fontSize = design.typography.rowTitle,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // Uses the job's planned start time, while the overlay shows the programme's own
                // start and end.
                LocalizedText(
                    job.program.channelName + " · " + formatter.format(java.util.Date(job.plannedStartEpochMillis)),
                    color = if (focused) design.colors.focusedText.copy(alpha = .78f) else design.colors.secondaryText,
                    fontSize = design.typography.metadata,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                LocalizedText(
                    job.destination.recordingLocationLabel(),
                    color = if (focused) design.colors.focusedText.copy(alpha = .72f) else design.colors.mutedText,
                    fontSize = design.typography.metadata,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
            Column(horizontalAlignment = Alignment.End) {
                LocalizedText(
                    job.state.displayLabel(),
                    color = if (focused) design.colors.focusedText else design.colors.secondaryText,
                    fontSize = design.typography.metadata,
                    fontWeight = FontWeight.SemiBold,
                )
                // The size is hidden until at least one byte has been written, so a scheduled job
                // shows no "0 KB".
                if (job.bytesWritten > 0L) LocalizedText(
                    job.bytesWritten.formatRecordingBytes(),
                    color = if (focused) design.colors.focusedText.copy(alpha = .72f) else design.colors.mutedText,
                    fontSize = design.typography.metadata,
                )
            }
        }
    }
}

/**
 * The overlay content is fully derived from the job passed in, and its buttons report intent
 * through callbacks. One shared requester marks whichever button is primary for the current state.
 */
@Composable
private fun RecordingDetailsOverlay(
    job: RecordingJob,
    feedbackMessage: String?,
    primaryActionFocusRequester: FocusRequester,
    onPlay: () -> Unit,
    onStop: () -> Unit,
    onCancelRecording: () -> Unit,
    onDelete: () -> Unit,
    onRetry: () -> Unit,
) {
    val design = LocalNerdyTvDesign.current
    val locale = currentAppLocale()
    val formatter = remember(locale) { SimpleDateFormat("MMM d, yyyy · h:mm a", locale) }
    // Keyed on the state as well as the id, because a state change can move the primary requester
    // onto a different button, which needs focus again.
    LaunchedEffect(job.id, job.state) {
        primaryActionFocusRequester.requestFocusSafely()
    }
    // Dismissing with back calls onRetry, which in the screen closes the overlay and refocuses the
    // row. Clicks outside are ignored.
    Dialog(
        onDismissRequest = onRetry,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        ),
    ) {
        Box(
            Modifier.fillMaxSize().background(design.colors.scrim.copy(alpha = 0.82f)),
            contentAlignment = Alignment.Center,
        ) {
            NerdyOverlayPanel(
                modifier = Modifier.width(720.dp),
                padding = PaddingValues(design.spacing.lg),
            ) {
                Column(verticalArrangement = Arrangement.spacedBy(design.spacing.sm)) {
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The same state-to-colour mapping as the row icon, except that the else
                        // case stays on the accent colour.
                        LocalizedText(
                            text = job.state.displayLabel(),
                            color = when (job.state) {
                                RecordingState.Recording, RecordingState.Starting -> design.colors.live
                                RecordingState.Completed -> design.colors.success
                                RecordingState.Partial -> design.colors.warning
                                RecordingState.Failed -> design.colors.error
                                else -> design.colors.accent
                            },
                            fontSize = design.typography.metadata,
                            fontWeight = FontWeight.Bold,
                        )
                        if (job.bytesWritten > 0L) {
                            LocalizedText(
                                job.bytesWritten.formatRecordingBytes(),
                                color = design.colors.mutedText,
                                fontSize = design.typography.metadata,
                            )
                        }
                    }
                    LocalizedText(
                        text = job.program.title,
                        color = design.colors.primaryText,
                        fontSize = design.typography.sectionTitle,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                    // The time range is built from the programme's start and end, formatted with
                    // the year included.
                    LocalizedText(
                        text = "${job.program.channelName} · ${formatter.format(java.util.Date(job.program.startsAtEpochMillis))} – ${formatter.format(java.util.Date(job.program.endsAtEpochMillis))}",
                        color = design.colors.secondaryText,
                        fontSize = design.typography.body,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                    LocalizedText(
                        text = job.destination.recordingLocationLabel(),
                        color = design.colors.accent,
                        fontSize = design.typography.metadata,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                    // Description is shown only when present and not blank.
                    job.program.description?.takeIf { it.isNotBlank() }?.let { description ->
                        LocalizedText(
                            text = description,
                            color = design.colors.secondaryText,
                            fontSize = design.typography.body,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 4,
                        )
                    }
                    // The error text is red only for Failed. Any other state with a message, such
                    // as Partial, uses the warning colour.
                    job.errorMessage?.takeIf { it.isNotBlank() }?.let { errorMessage ->
                        LocalizedText(
                            text = errorMessage,
                            color = if (job.state == RecordingState.Failed) design.colors.error else design.colors.warning,
                            fontSize = design.typography.metadata,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 3,
                        )
                    }
                    feedbackMessage?.let { feedback ->
                        LocalizedText(
                            text = feedback,
                            color = design.colors.accent,
                            fontSize = design.typography.metadata,
                            maxLines = 2,
                        )
                    }
                    Spacer(Modifier.height(design.spacing.sm))
                    // Playback needs all three: an output uri, a non-zero size, and a finished
                    // state (Completed or Partial).
                    val hasPlayableFile = job.outputUri != null && job.bytesWritten > 0L &&
                        job.state in listOf(RecordingState.Completed, RecordingState.Partial)
                    // Remembered per job and state, so a fresh requester is used when the button
                    // set changes.
                    val deleteFocusRequester = remember(job.id, job.state) { FocusRequester() }
                    Row(horizontalArrangement = Arrangement.spacedBy(design.spacing.sm)) {
                        // Buttons are chosen by precedence: playable file first, then active, then
                        // scheduled, and otherwise a plain delete. Every branch binds the primary
                        // requester, so the focus effect always has a target.
                        if (hasPlayableFile) {
                            // Right moves to Delete and left on Delete moves back, because only
                            // this branch has two buttons side by side.
                            NerdyTvActionButton(
                                text = "Play recording",
                                onClick = onPlay,
                                minWidth = 190.dp,
                                focusRequester = primaryActionFocusRequester,
                                onMoveRight = { deleteFocusRequester.requestFocusSafely() },
                            )
                            NerdyTvActionButton(
                                text = "Delete",
                                onClick = onDelete,
                                minWidth = 150.dp,
                                focusRequester = deleteFocusRequester,
                                onMoveLeft = { primaryActionFocusRequester.requestFocusSafely() },
                            )
                        } else if (job.isActive) {
                            NerdyTvActionButton("Stop recording", onStop, minWidth = 190.dp, focusRequester = primaryActionFocusRequester)
                        } else if (job.isScheduled) {
                            NerdyTvActionButton("Cancel recording", onCancelRecording, minWidth = 190.dp, focusRequester = primaryActionFocusRequester)
                        } else {
                            NerdyTvActionButton("Delete entry", onDelete, minWidth = 190.dp, focusRequester = primaryActionFocusRequester)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows the action's title, message and confirm label, with a fixed "Keep it" choice. Confirming
 * and cancelling are both left to the caller, which clears the pending action.
 */
@Composable
private fun RecordingActionConfirmation(
    action: RecordingLibraryAction,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
) {
    val design = LocalNerdyTvDesign.current
    val confirmFocusRequester = remember { FocusRequester() }
    val cancelFocusRequester = remember { FocusRequester() }
    // Keyed on the job id, so a new action for another job resets focus, while recompositions for
    // the same job leave it alone.
    LaunchedEffect(action.job.id) {
        // Start on the non-destructive choice.
        cancelFocusRequester.requestFocusSafely()
    }
    // Back counts as "Keep it", and clicks outside the panel are ignored.
    Dialog(
        onDismissRequest = onCancel,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        ),
    ) {
        Box(
            Modifier.fillMaxSize().background(design.colors.scrim.copy(alpha = 0.8f)),
            contentAlignment = Alignment.Center,
        ) {
            NerdyOverlayPanel(
                modifier = Modifier.width(540.dp),
                padding = PaddingValues(design.spacing.lg),
            ) {
                Column(verticalArrangement = Arrangement.spacedBy(design.spacing.md)) {
                    LocalizedText(
                        text = action.title,
                        color = design.colors.primaryText,
                        fontSize = design.typography.sectionTitle,
                        fontWeight = FontWeight.Bold,
                    )
                    LocalizedText(
                        text = action.message,
                        color = design.colors.secondaryText,
                        fontSize = design.typography.body,
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(design.spacing.sm)) {
                        // Left and right are wired by hand between the two buttons through their
                        // requesters.
                        NerdyTvActionButton(
                            text = action.confirmLabel,
                            onClick = onConfirm,
                            minWidth = 190.dp,
                            focusRequester = confirmFocusRequester,
                            onMoveRight = { cancelFocusRequester.requestFocusSafely() },
                        )
                        NerdyTvActionButton(
                            text = "Keep it",
                            onClick = onCancel,
                            minWidth = 150.dp,
                            focusRequester = cancelFocusRequester,
                            onMoveLeft = { confirmFocusRequester.requestFocusSafely() },
                        )
                    }
                }
            }
        }
    }
}

/**
 * The caller owns the button's requester, so screen-level focus effects can land on it.
 */
@Composable
private fun EmptyRecordings(
    focusRequester: FocusRequester,
    onOpenGuide: () -> Unit,
    onOpenMenu: () -> Unit,
) {
    val design = LocalNerdyTvDesign.current
    Column(
        Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Image(NerdyIcons.recordings, null, modifier = Modifier.size(58.dp), colorFilter = ColorFilter.tint(design.colors.accent))
        Spacer(Modifier.height(design.spacing.md))
        LocalizedText("No recordings yet", color = design.colors.primaryText, fontSize = design.typography.sectionTitle, fontWeight = FontWeight.SemiBold)
        LocalizedText(
            "Open the Guide or Live TV and choose Record to get started.",
            color = design.colors.secondaryText,
            fontSize = design.typography.body,
        )
        Spacer(Modifier.height(design.spacing.lg))
        // Left goes to the menu, the same as on list rows.
        NerdyTvActionButton("Open Guide", onOpenGuide, focusRequester = focusRequester, onMoveLeft = onOpenMenu)
    }
}

/**
 * No else branch, so this when covers every RecordingState, and a new state will not compile until
 * it gets a label.
 */
private fun RecordingState.displayLabel(): String = when (this) {
    RecordingState.Recording -> "Recording now"
    RecordingState.Starting -> "Starting"
    RecordingState.Completed -> "Saved"
    RecordingState.Partial -> "Partial recording"
    RecordingState.Failed -> "Failed"
    RecordingState.Scheduled -> "Scheduled"
    RecordingState.Cancelled -> "Cancelled"
}

/**
 * Completed and Partial share the play icon, since both can be played.
 */
private fun icon(state: RecordingState) = when (state) {
    RecordingState.Recording -> NerdyIcons.record
    RecordingState.Starting -> NerdyIcons.loading
    RecordingState.Completed, RecordingState.Partial -> NerdyIcons.play
    RecordingState.Failed -> NerdyIcons.error
    RecordingState.Scheduled -> NerdyIcons.notifications
    RecordingState.Cancelled -> NerdyIcons.stop
}

/**
 * Human-readable label for where a recording is stored.
 */
private fun RecordingDestination.recordingLocationLabel(): String = when (kind) {
    RecordingDestinationKind.Internal -> "Device storage"
    RecordingDestinationKind.DocumentTree -> "External storage · $displayName"
    // For SMB, the SMB location's name is used when present, otherwise the destination's own
    // display name.
    RecordingDestinationKind.Smb -> smbLocation?.displayName ?: displayName
}

/**
 * KB uses integer division: 500,000 bytes gives 488 KB, and anything under 1,024 bytes gives 0 KB.
 * 1,572,864 bytes gives "1.5 MB", and 3,221,225,472 gives "3.00 GB". The default locale decides
 * the decimal separator.
 */
private fun Long.formatRecordingBytes(): String = when {
    this < 1024L * 1024L -> "${this / 1024L} KB"
    this < 1024L * 1024L * 1024L -> "%.1f MB".format(java.util.Locale.getDefault(), this / (1024.0 * 1024.0))
    else -> "%.2f GB".format(java.util.Locale.getDefault(), this / (1024.0 * 1024.0 * 1024.0))
}
