/*
 * Streams a JSON object through JSONTokener, copying every field except "events" into a metadata
 * JSONObject and passing each object row of an "events" array to the caller's mapper, keeping only
 * non-null results. checkActive runs before each field and each row, so a caller can stop a long
 * parse by throwing from it. parseSportsEventEnvelope wraps the token-level parser and also
 * rejects trailing data.
 */
@file:JvmName("SportsEventEnvelopeKt")

package com.nordavex.nerdypopcorn.data

import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

private fun defaultCheckActive() = Unit

/** Parses a sports envelope while visiting event rows incrementally. */
@Throws(JSONException::class)
fun <T : Any> parseSportsEventEnvelope(
    text: String,
    checkActive: () -> Unit = ::defaultCheckActive,
    event: (JSONObject) -> T?
): SportsEventEnvelope<T> {
    val tokens = JSONTokener(text)
    val result = parseSportsEventEnvelopeTokens(tokens, checkActive, event)
    // nextClean yields 0 only at end of input, so any non-whitespace after the closing brace fails
    // the whole parse.
    if (tokens.nextClean() != 0.toChar()) {
        throw JSONException("Unexpected trailing Sports data")
    }
    return result
}

private fun defaultCheckActiveTokens() = Unit

/** Parses a sports envelope object from an existing token stream. */
fun <T : Any> parseSportsEventEnvelopeTokens(
    tokens: JSONTokener,
    checkActive: () -> Unit = ::defaultCheckActiveTokens,
    event: (JSONObject) -> T?
): SportsEventEnvelope<T> {
    val metadata = JSONObject()
    var events: List<T> = emptyList()
    if (tokens.nextClean() != '{') {
        throw JSONException("Expected Sports response object")
    }
    if (tokens.nextClean() == '}') {
        return SportsEventEnvelope(metadata, events)
    }
    // Pushes back the peeked character so nextValue reads the first key intact.
    tokens.back()
    while (true) {
        checkActive()
        val key = tokens.nextValue() as? String
            ?: throw JSONException("Expected Sports response field")
        if (tokens.nextClean() != ':') {
            throw JSONException("Expected field separator")
        }
        if (key == "events") {
            if (tokens.nextClean() == '[') {
                val rows = mutableListOf<T>()
                // A repeated "events" key replaces the earlier list, so the last one wins.
                events = rows
                if (tokens.nextClean() != ']') {
                    tokens.back()
                    while (true) {
                        checkActive()
                        (tokens.nextValue() as? JSONObject)?.let(event)?.let { rows.add(it) }
                        when (tokens.nextClean()) {
                            ',' -> Unit
                            ']' -> break
                            else -> throw JSONException("Invalid events array")
                        }
                    }
                }
            } else {
                tokens.back()
                // A non-array "events" value is read and discarded so the parser stays aligned
                // with the next separator.
                tokens.nextValue()
                events = emptyList()
            }
        } else {
            // put overwrites, so a duplicate metadata key keeps its last value.
            metadata.put(key, tokens.nextValue())
        }
        when (tokens.nextClean()) {
            ',' -> Unit
            '}' -> break
            else -> throw JSONException("Invalid Sports response")
        }
    }
    return SportsEventEnvelope(metadata, events)
}
