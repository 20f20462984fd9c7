/*
 * Reads id from a RecordingJob receiver through an unchecked cast, so passing any other receiver
 * type throws ClassCastException.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.recording.RecordingJob
import kotlin.jvm.internal.PropertyReference1Impl

// Property reference to RecordingJob.id.
internal object RecordingsScreenRecordingsScreenClosure5x1x1x1x1 :
    PropertyReference1Impl(RecordingJob::class.java, "id", "getId()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as RecordingJob).id
}
