/*
 * Exposes Channel.id as a one-argument property reference whose get casts the receiver to Channel,
 * so any other receiver throws.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import kotlin.jvm.internal.PropertyReference1Impl

internal object FavoritesScreenHomeChannelsInNamedCategoriesMatchesClosure2 : PropertyReference1Impl(Channel::class.java, "id", "getId()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as Channel).id
}
