/*
 * Runs as a coroutine body: the delete runs on the IO dispatcher, and its Result then updates the
 * feedback state shared with the screen.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.recording.RecordingRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Deletes the recording off the main thread and reports the outcome as feedback.
internal class RecordingsScreenRecordingsScreenClosure8x1x1x1(
    private val repository: RecordingRepository,
    private val action: RecordingLibraryAction,
    private val feedbackDelegate: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = withContext(Dispatchers.IO) {
            // Precondition: action must be the Delete subclass; a Stop or Cancel action throws at
            // this cast.
            repository.delete((action as RecordingLibraryAction.Delete).job.id)
        }
        // Success clears feedback to null; a failure without a message falls back to the fixed
        // text.
        result
            .onSuccess { feedbackDelegate.value = null }
            .onFailure { feedbackDelegate.value = it.message ?: "The recording could not be deleted." }
    }
}
