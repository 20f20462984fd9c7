/*
 * Pairs one Xtream source with its VOD home rows, typed by the catalog item kind T.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.data.VodHomeRows
import com.nordavex.nerdypopcorn.domain.VodCatalogItem
import com.nordavex.nerdypopcorn.xtream.XtreamSource

data class MultiPlaylistVodSourceCatalog<T : VodCatalogItem>(
    val source: XtreamSource,
    val homeRows: VodHomeRows<T>,
)
