/*
 * Cause-chain helpers for the classifier. Each one starts at the throwable itself, follows
 * successive causes until a cause is null, and stops at the first match.
 */
@file:JvmName("PlaybackFailureClassifierKt")

package com.nordavex.nerdypopcorn.player

import androidx.media3.common.PlaybackException

/**
 * Returns the error code name of the first PlaybackException in the chain, or an empty string if
 * there is none.
 */
internal fun Throwable.playbackErrorCodeName(): String =
    generateSequence<Throwable>(this) { it.cause }
        .filterIsInstance<PlaybackException>()
        .firstOrNull()
        ?.errorCodeName
        .orEmpty()

internal inline fun <reified T : Throwable> Throwable.firstCauseOrNull(): T? =
    generateSequence(this) { it.cause }.filterIsInstance<T>().firstOrNull()

internal inline fun <reified T : Throwable> Throwable.hasCause(): Boolean =
    generateSequence(this) { it.cause }.any { it is T }
