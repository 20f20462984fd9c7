/*
 * Parses a character stream into an org.json JSONObject by walking android.util.JsonReader tokens,
 * and separately reads an error body with a character cap. readJsonResponse skips leading
 * whitespace and byte order marks, requires the root value to be an object, and rejects anything
 * after it. readResponseValue builds each nested value recursively, with a depth limit.
 */
package com.nordavex.nerdypopcorn.util

import android.util.JsonReader
import android.util.JsonToken
import java.io.IOException
import java.io.PushbackReader
import java.io.Reader
import org.json.JSONArray
import org.json.JSONObject

fun Reader.readJsonResponse(allowEmpty: Boolean = false): JSONObject {
    // A one-character pushback lets the first meaningful character go back into the stream after
    // the scan has consumed it.
    val pushback = PushbackReader(this, 1)
    // Skip leading whitespace and byte order marks before handing off to the JSON reader.
    var firstCharacter = pushback.read()
    while (firstCharacter >= 0 && (firstCharacter.toChar().isWhitespace() || firstCharacter == '\uFEFF'.code)) {
        firstCharacter = pushback.read()
    }
    // Input that is empty or only whitespace gives an empty object only when allowEmpty is set,
    // and otherwise fails.
    if (firstCharacter < 0) {
        if (allowEmpty) return JSONObject()
        throw IOException("Empty JSON response")
    }
    pushback.unread(firstCharacter)
    return JsonReader(pushback).use { reader ->
        (readResponseValue(reader, depth = 0) as? JSONObject ?: throw IOException("Expected JSON object")).also {
            // Anything other than end of input after the root object throws, so a second value
            // such as "{} {}" is rejected.
            if (reader.peek() != JsonToken.END_DOCUMENT) throw IOException("Unexpected trailing JSON data")
        }
    }
}

/**
 * Reads an error body for messages and logs; at most maxCharacters are kept, so a large error page
 * cannot fill memory.
 */
fun Reader.readErrorResponseText(maxCharacters: Int = 65_536): String {
    val buffer = CharArray(4_096)
    val text = StringBuilder()
    while (text.length < maxCharacters) {
        val read = read(buffer, 0, minOf(buffer.size, maxCharacters - text.length))
        if (read < 0) break
        text.appendRange(buffer, 0, read)
    }
    return text.toString()
}

/**
 * Depth counts the containers above a value, with the root at 0; a value nested more than 64
 * levels deep throws, which bounds the recursion.
 */
private fun readResponseValue(reader: JsonReader, depth: Int): Any {
    if (depth > 64) throw IOException("JSON response nesting is too deep")
    return when (reader.peek()) {
        JsonToken.BEGIN_OBJECT -> JSONObject().also { json ->
            reader.beginObject()
            // JSONObject.put replaces an existing key, so for a duplicate name the last value
            // wins.
            while (reader.hasNext()) json.put(reader.nextName(), readResponseValue(reader, depth + 1))
            reader.endObject()
        }
        JsonToken.BEGIN_ARRAY -> JSONArray().also { array ->
            reader.beginArray()
            while (reader.hasNext()) array.put(readResponseValue(reader, depth + 1))
            reader.endArray()
        }
        JsonToken.STRING -> reader.nextString()
        JsonToken.NUMBER -> {
            // Numbers are read as text: "42" becomes Long 42, while "1.5", "1e3" or an integer too
            // large for Long becomes a Double.
            val number = reader.nextString()
            number.toLongOrNull() ?: number.toDoubleOrNull()
                ?: throw IOException("Invalid JSON number")
        }
        JsonToken.BOOLEAN -> reader.nextBoolean()
        JsonToken.NULL -> { reader.nextNull(); JSONObject.NULL }
        else -> throw IOException("Invalid JSON value")
    }
}
