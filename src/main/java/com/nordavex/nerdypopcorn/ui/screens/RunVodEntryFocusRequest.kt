/*
 * Decides whether a pending home entry-focus request can be served now, and marks its version
 * consumed once it is handled. It returns early when nothing is pending, the version is stale or
 * continue-watching is not ready. It hands focus back to the detail menu when a detail is open,
 * and waits while any menu, removal prompt or action is active. Otherwise it tries over two frames
 * to focus content, or the fallback target when only loading, error or empty states show.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.withFrameNanos
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely

internal suspend fun runVodEntryFocusRequest(
    screenState: VodLibraryScreenState,
    entryFocusRequestVersion: Long,
    continueWatchingProjectionReady: Boolean,
    hasRenderableContent: Boolean,
    showEmptyFallbackState: Boolean,
    requestVodEntryContentFocus: () -> Boolean,
    showLoadingOverlay: Boolean,
    showErrorOverlay: Boolean,
) {
    // Versions at or below the consumed one are stale. For example, with 4 consumed, request 4
    // does nothing and request 5 goes on.
    if (
        !screenState.entryFocusPendingState.value ||
        entryFocusRequestVersion <= screenState.consumedEntryFocusRequestVersionState.value ||
        !continueWatchingProjectionReady
    ) return

    val detailState = screenState.detailState.value
    if (detailState !is VodDetailState.None) {
        // Bumping this version signals the detail menu to take focus back, and the entry request
        // then counts as served.
        screenState.detailMenuReturnFocusRequestVersionState.value += 1
        consumeVodHomeEntryFocusRequest(screenState, entryFocusRequestVersion)
        return
    }

    if (
        screenState.categoryMenuOpenState.value ||
        screenState.sortMenuTargetState.value != null ||
        screenState.pendingContinueRemoveState.value != null ||
        screenState.pendingHistoryRemoveState.value != null ||
        screenState.vodActionState.value !is VodActionState.Idle
    ) return

    // Try on each of the next two frames.
    repeat(2) {
        withFrameNanos {}
        if (hasRenderableContent) {
            // If the fallback was asked for focus but does not hold it now, the request is
            // consumed without moving focus into the content.
            if (
                screenState.entryFallbackFocusRequestedState.value &&
                !screenState.entryFallbackHasFocusState.value
            ) {
                consumeVodHomeEntryFocusRequest(screenState, entryFocusRequestVersion)
                return
            }
            if (requestVodEntryContentFocus()) {
                consumeVodHomeEntryFocusRequest(screenState, entryFocusRequestVersion)
                return
            }
        } else if (
            !screenState.entryFallbackFocusRequestedState.value &&
            (
                showLoadingOverlay ||
                    showErrorOverlay ||
                    showEmptyFallbackState
                )
        ) {
            val requested = runCatching {
                screenState.entryFallbackFocusRequester.requestFocusSafely()
            }.getOrDefault(false)
            // Only the fallback flag is set here and the version is not consumed, so a later call
            // can still act on this request.
            if (requested) {
                screenState.entryFallbackFocusRequestedState.value = true
                return
            }
        }
    }

    // With no content to focus and only the empty state showing, the request is consumed after
    // both frames rather than left pending.
    if (!hasRenderableContent && showEmptyFallbackState) {
        consumeVodHomeEntryFocusRequest(screenState, entryFocusRequestVersion)
    }
}
