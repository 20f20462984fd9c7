package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

/** Importer-owned Global Progress adapter. It never duplicates provider fetch, parse, or import work. */
fun Flow<VodLoadState>.playlistImportProgressUpdates(): Flow<VodImportProgress> =
  map { it.importProgress }.filterNotNull().distinctUntilChanged()
