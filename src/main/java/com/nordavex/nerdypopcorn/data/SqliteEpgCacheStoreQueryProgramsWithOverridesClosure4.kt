/*
 * Exposes EpgProgram's startsAtEpochMillis as a property-reference object; get casts the receiver
 * and returns the Long boxed as Any, so other receiver types fail.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.EpgProgram
import kotlin.jvm.internal.PropertyReference1Impl

// Property reference EpgProgram::startsAtEpochMillis
internal object SqliteEpgCacheStoreQueryProgramsWithOverridesClosure4 : PropertyReference1Impl(
    EpgProgram::class.java,
    "startsAtEpochMillis",
    "getStartsAtEpochMillis()J",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as EpgProgram).startsAtEpochMillis
    }
}
