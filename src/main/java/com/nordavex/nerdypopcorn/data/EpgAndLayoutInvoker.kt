package com.nordavex.nerdypopcorn.data

import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import com.nordavex.nerdypopcorn.settings.AppSettings
import java.io.Serializable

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
)  : (Any?) -> Any? {

    constructor(value: String, state: EpgCacheStatus, context: String, source: String, limit: Int) :
        this(0, value, state, context, source, limit)

    /**
     * Mode 1: the state IntArray holds one position per item, indexed with items.
     */
    constructor(value: Array<Placeable?>, context: Alignment.Horizontal, limit: Int, source: MeasureScope, state: IntArray) :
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
                val items = this.value as Array<Placeable?>
                val horizontalAlignment = this.context as Alignment.Horizontal
                val measureScope = this.source as MeasureScope
                val positions = this.state as IntArray
                val placementScope = p0 as Placeable.PlacementScope
                // Every array slot must be non-null, or the !! throws partway through placement.
                items.forEachIndexed { index, element ->
                    val item = element!!
                    val layoutDirection = measureScope.layoutDirection
                    // Horizontal offset comes from the alignment using the item width, limit and
                    // current layout direction; vertical position comes from positions at the same
                    // index.
                    with(placementScope) {
                        item.place(
                            horizontalAlignment.align(item.width, this@EpgAndLayoutInvoker.limit, layoutDirection),
                            positions[index],
                        )
                    }
                }
                Unit
            }
        }
    }
}
