/*
 * IOException with constructors for each standard combination of message and cause, plus two that
 * build fixed-format messages.
 */
package app.playback.media

import java.io.File
import java.io.IOException

class WriteException : IOException {
    /**
     * Joins paths and message: files a and b with message m give "a -> b: m", and a null newFile
     * gives "a: m".
     */
    constructor(oldFile: File, newFile: File?, message: String) : super(StringBuilder(oldFile.toString()).apply {
        if (newFile != null) append(" -> $newFile")
        append(": $message")
    }.toString())

    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
    constructor(cause: IndexOutOfBoundsException?) : super(
        "CodedOutputStream was writing to a flat byte array and ran out of space.",
        cause
    )
}
