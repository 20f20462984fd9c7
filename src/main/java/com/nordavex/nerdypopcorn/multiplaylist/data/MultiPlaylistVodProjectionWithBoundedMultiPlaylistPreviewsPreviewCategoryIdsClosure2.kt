/*
 * Exposes VodCategory's id property as a one-argument property reference whose get reads id from
 * any VodCategory receiver.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.domain.VodCategory
import kotlin.jvm.internal.PropertyReference1Impl

internal object MultiPlaylistVodProjectionWithBoundedMultiPlaylistPreviewsPreviewCategoryIdsClosure2 : PropertyReference1Impl(VodCategory::class.java, "id", "getId()Ljava/lang/String;", 0) {
    /**
     * The cast throws ClassCastException unless the receiver is a VodCategory.
     */
    override fun get(receiver: Any?): Any? = (receiver as VodCategory).id
}
