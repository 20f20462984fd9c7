package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.settings.AppSettings
import f2.o0_2
import f2.y0_2
import f2.z0_2
import java.io.Serializable
import w.x_2

/**
 * Single-argument callback with two modes: mode 0 resolves EPG data for the given settings,
 * mode 1 places each item of an array in the scope it is invoked with.
 */
class EpgAndLayoutInvoker private constructor(
    val mode: Int,
    val value: Serializable,
    val state: Any,
    val context: Any,
    val source: Any,
    val limit: Int,
)  : jb.c_2<Any?, Any?> {

    constructor(value: String, state: EpgCacheStatus, context: String, source: String, limit: Int) :
        this(0, value, state, context, source, limit)

    /**
     * Mode 1: the state IntArray holds one position per item, indexed with items.
     */
    constructor(value: Array<z0_2?>, context: x_2, limit: Int, source: o0_2, state: IntArray) :
        this(1, value, state, context, source, limit)

    override operator fun invoke(p0: Any?): Any? {
        return when (mode) {
            // Mode 0 expects an AppSettings argument; any other type throws ClassCastException.
            0 -> applyEpgSettings(
                this.value as String,
                this.state as EpgCacheStatus,
                this.context as String,
                this.source as String,
                this.limit,
                p0 as AppSettings,
            )
            else -> {
                @Suppress("UNCHECKED_CAST")
                val items = this.value as Array<z0_2?>
                val layoutContext = this.context as x_2
                val measureScope = this.source as o0_2
                val positions = this.state as IntArray
                val placementScope = p0 as y0_2
                // Every array slot must be non-null, or the !! throws partway through placement.
                items.forEachIndexed { index, element ->
                    val item = element!!
                    // Called on each item before it is placed.
                    item.z()
                    val layoutDirection = measureScope.layoutDirection
                    // Horizontal offset comes from the layout context using the item, limit and
                    // current layout direction; vertical position comes from positions at the same
                    // index.
                    y0_2.g(
                        placementScope,
                        item,
                        layoutContext.b.a(item.m_3, this.limit, layoutDirection),
                        positions[index],
                    )
                }
                Unit
            }
        }
    }
}
