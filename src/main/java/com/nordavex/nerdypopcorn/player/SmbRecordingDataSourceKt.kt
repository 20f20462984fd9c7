/*
 * True only for URIs whose scheme is exactly "nerdy-smb", compared case-sensitively.
 */
@file:JvmName("SmbRecordingDataSourceKt")

package com.nordavex.nerdypopcorn.player

import android.net.Uri

fun Uri.isSmbRecordingUri(): Boolean = scheme == "nerdy-smb"
