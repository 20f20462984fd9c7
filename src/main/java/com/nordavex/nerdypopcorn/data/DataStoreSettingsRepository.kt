package com.nordavex.nerdypopcorn.data

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

/**
 * The delegate must be declared once at top level, because two DataStores on the same file name in
 * one process fail at runtime.
 */
private val Context.appSettingsDataStore by preferencesDataStore(name = SETTINGS_DATASTORE_NAME)

private const val SETTINGS_DATASTORE_NAME = "nerdy_popcorn_app_settings"

private const val LEGACY_EPG_UPDATE_INTERVAL_HOURS = 1
private const val CURRENT_EPG_UPDATE_INTERVAL_DEFAULT_VERSION = 2
