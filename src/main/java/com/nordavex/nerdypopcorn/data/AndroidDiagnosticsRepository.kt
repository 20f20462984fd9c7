/*
 * Gathers a point-in-time picture of app, device, storage, network, display and decoder details,
 * runs a separate connectivity check, and renders both into a plain-text export. Each public
 * method switches to Dispatchers.Default, so callers suspend rather than block on system queries.
 * The only shared state is the application context captured at construction, and every probe
 * fetches its own service handles per call. Probes that can throw are wrapped in runCatching and
 * fall back to neutral labels or zero, so one failing platform query degrades a single field
 * instead of the whole snapshot.
 */
package com.nordavex.nerdypopcorn.data

import android.content.Context
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.StatFs
import android.view.Display
import android.view.WindowManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AndroidDiagnosticsRepository(context: Context) : DiagnosticsRepository {
    /**
     * Holding the application context rather than the passed one keeps an Activity from being
     * retained by this object.
     */
    private val appContext = context.applicationContext

    /**
     * The display is looked up once and shared by the 4K and HDR probes; a null display makes both
     * report "Unknown".
     */
    override suspend fun snapshot(): DiagnosticsSnapshot = withContext(Dispatchers.Default) {
        val display = defaultDisplayOrNull(appContext)
        DiagnosticsSnapshot(
            appVersionName = "1.325",
            appVersionCode = 325L,
            buildType = "release",
            deviceName = defaultDeviceName(),
            androidVersion = "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})",
            deviceModel = "${Build.MANUFACTURER} ${Build.MODEL}".trim(),
            freeStorageBytes = freeStorageBytes(appContext),
            networkType = networkTypeLabel(appContext),
            fourKSupport = fourKSupportLabel(display),
            hdrSupport = hdrSupportLabel(display),
            availableVideoCodecs = availableVideoDecoders()
        )
    }

    /**
     * Each missing piece (no connectivity service, no active network, no capabilities) collapses
     * to false flags and an "Unavailable" type instead of throwing.
     */
    override suspend fun runNetworkDiagnostics(): NetworkDiagnosticsResult = withContext(Dispatchers.Default) {
        val connectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val activeNetwork = connectivityManager?.activeNetwork
        val networkCapabilities = activeNetwork?.let { connectivityManager?.getNetworkCapabilities(it) }
        NetworkDiagnosticsResult(
            checkedAtEpochMillis = System.currentTimeMillis(),
            networkType = networkTypeLabel(networkCapabilities),
            activeNetworkPresent = activeNetwork != null,
            hasInternetCapability = networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true,
            hasValidatedInternet = networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true,
            metered = connectivityManager?.isActiveNetworkMetered == true
        )
    }

    override suspend fun buildLogExport(
        snapshot: DiagnosticsSnapshot,
        networkDiagnostics: NetworkDiagnosticsResult?,
        playlistStatus: String,
        epgStatus: String,
        debugLogsEnabled: Boolean,
        developerModeEnabled: Boolean
    ): String = withContext(Dispatchers.Default) {
        // Sections are separated by blank lines and entries start with "- "; the playlist and EPG
        // statuses are inserted verbatim, so the caller's text appears exactly as passed.
        buildString {
            appendLine("Nerdy Popcorn diagnostics")
            appendLine("Created: ${toIsoDateTime(System.currentTimeMillis())}")
            appendLine()
            appendLine("App")
            appendLine("- Version: ${snapshot.appVersionName}")
            appendLine("- Build number: ${snapshot.appVersionCode}")
            appendLine("- Build type: ${snapshot.buildType}")
            appendLine("- Debug logs enabled: $debugLogsEnabled")
            appendLine("- Developer mode enabled: $developerModeEnabled")
            appendLine()
            appendLine("Device")
            appendLine("- Device name: ${snapshot.deviceName}")
            appendLine("- Android: ${snapshot.androidVersion}")
            appendLine("- Model: ${snapshot.deviceModel}")
            appendLine("- Free storage: ${formatBytes(snapshot.freeStorageBytes)}")
            appendLine("- Network: ${snapshot.networkType}")
            appendLine("- 4K indicator: ${snapshot.fourKSupport}")
            appendLine("- HDR indicator: ${snapshot.hdrSupport}")
            appendLine()
            appendLine("Playlist")
            appendLine("- $playlistStatus")
            appendLine()
            appendLine("EPG")
            appendLine("- $epgStatus")
            appendLine()
            appendLine("Network diagnostics")
            // Null means the check was not run; the section is still written so the export layout
            // stays the same.
            if (networkDiagnostics == null) {
                appendLine("- Not run in this session")
            } else {
                appendLine("- Checked: ${toIsoDateTime(networkDiagnostics.checkedAtEpochMillis)}")
                appendLine("- Summary: ${networkDiagnostics.summary}")
                appendLine("- Active network: ${networkDiagnostics.activeNetworkPresent}")
                appendLine("- Internet capability: ${networkDiagnostics.hasInternetCapability}")
                appendLine("- Validated internet: ${networkDiagnostics.hasValidatedInternet}")
                appendLine("- Metered: ${networkDiagnostics.metered}")
            }
            appendLine()
            appendLine("Available video decoders")
            // An empty list covers both a device with no video decoders and a failed codec query,
            // since availableVideoDecoders returns empty on any exception.
            if (snapshot.availableVideoCodecs.isEmpty()) {
                appendLine("- Not safely detectable on this device")
            } else {
                snapshot.availableVideoCodecs.forEach { codec -> appendLine("- $codec") }
            }
            appendLine()
            appendLine("Privacy")
            appendLine("- This export is generated locally and is saved only to the destination selected by the user.")
            appendLine("- It does not include Xtream passwords, playlist credentials, playback URLs, or PIN values.")
        }
    }

    /**
     * If MANUFACTURER and MODEL are both blank, the joined text is one space, which trim reduces
     * to empty, so the fallback label is used; deviceModel in the snapshot uses the same
     * expression without this fallback.
     */
    private fun defaultDeviceName(): String {
        val text = "${Build.MANUFACTURER} ${Build.MODEL}".trim()
        return text.ifBlank { "Android TV" }
    }

    private fun networkTypeLabel(context: Context): String {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val network = connectivityManager?.activeNetwork
        val capabilities = network?.let { connectivityManager?.getNetworkCapabilities(it) }
        return networkTypeLabel(capabilities)
    }

    /**
     * Transports are tested in fixed priority, so a network reporting both VPN and Wi-Fi is
     * labelled "Wi-Fi".
     */
    private fun networkTypeLabel(capabilities: NetworkCapabilities?): String = when {
        capabilities == null -> "Unavailable"
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "Ethernet"
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "Wi-Fi"
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> "VPN"
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Cellular"
        else -> "Other"
    }

    /**
     * Encoders are dropped, each decoder yields one row per video MIME type, duplicate rows are
     * removed and the list is capped at MAX_CODEC_ROWS; for example 30 distinct rows export only
     * the first 24 in MediaCodecList order.
     */
    private fun availableVideoDecoders(): List<String> {
        return runCatching {
            MediaCodecList(MediaCodecList.REGULAR_CODECS)
                .codecInfos
                .asSequence()
                .filterNot(MediaCodecInfo::isEncoder)
                .flatMap(::videoTypesOf)
                .distinct()
                .take(MAX_CODEC_ROWS)
                .toList()
        }.getOrDefault(emptyList())
    }

    private fun videoTypesOf(info: MediaCodecInfo): Sequence<String> = info.supportedTypes
        .asSequence()
        .filter(::isVideoType)
        .map { type -> formatDecoderName(info, type) }

    /**
     * Case-insensitive, so a type such as "Video/AVC" still counts.
     */
    private fun isVideoType(type: String): Boolean = type.startsWith("video/", ignoreCase = true)

    /**
     * One decoder supporting two video types produces two distinct rows.
     */
    private fun formatDecoderName(info: MediaCodecInfo, type: String): String = "${info.name} ($type)"

    /**
     * Measures space available on the filesystem holding the app's private files directory; a
     * failure reports 0, shown in the export as "0 B".
     */
    private fun freeStorageBytes(context: Context): Long {
        return runCatching { StatFs(context.filesDir.absolutePath).availableBytes }
            .getOrDefault(0L)
    }

    /**
     * Each unit divides by 1024 and truncates: 1,500 bytes gives 1 KB, and 5,500,000 bytes gives
     * 5,500,000 / 1,048,576 = 5 MB; nothing goes above MB.
     */
    private fun formatBytes(bytes: Long): String {
        return when {
            bytes < 1024L -> "$bytes B"
            bytes < 1024L * 1024L -> "${bytes / 1024L} KB"
            else -> "${bytes / (1024L * 1024L)} MB"
        }
    }

    /**
     * A mode counts only when both physical dimensions reach 3840 by 2160, so a 3840x1600 mode
     * does not qualify; an exception while reading modes yields "Unknown".
     */
    private fun fourKSupportLabel(display: Display?): String {
        if (display == null) return "Unknown"
        return runCatching {
            val has4kMode = display.supportedModes.any { mode ->
                mode.physicalWidth >= 3840 && mode.physicalHeight >= 2160
            }
            if (has4kMode) "Display reports a 4K-capable mode" else "No 4K display mode detected"
        }.getOrDefault("Unknown")
    }

    private fun hdrSupportLabel(display: Display?): String {
        if (display == null) return "Unknown"
        return runCatching {
            // Display.getHdrCapabilities exists only from API 24, so older versions get a fixed
            // label without calling it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                "Unknown on this Android version"
            } else {
                val hdrTypes = display.hdrCapabilities.supportedHdrTypes
                if (hdrTypes.isEmpty()) {
                    "No HDR display capability detected"
                } else {
                    "Display reports HDR capability: ${hdrTypes.joinToString(", ") { hdrTypeLabel(it) }}"
                }
            }
        }.getOrDefault("Unknown")
    }

    /**
     * Types not matched by a known constant are shown by their raw number.
     */
    private fun hdrTypeLabel(type: Int): String = when {
        Build.VERSION.SDK_INT < Build.VERSION_CODES.N -> "HDR type $type"
        type == android.view.Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION -> "Dolby Vision"
        type == android.view.Display.HdrCapabilities.HDR_TYPE_HDR10 -> "HDR10"
        type == android.view.Display.HdrCapabilities.HDR_TYPE_HLG -> "HLG"
        type == android.view.Display.HdrCapabilities.HDR_TYPE_HDR10_PLUS -> "HDR10+"
        else -> "HDR type $type"
    }

    /**
     * defaultDisplay is deprecated on newer API levels, hence the suppression; a missing window
     * service or a thrown exception both give null.
     */
    @Suppress("DEPRECATION")
    private fun defaultDisplayOrNull(context: Context): Display? {
        return runCatching {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            windowManager?.defaultDisplay
        }.getOrNull()
    }

    /**
     * Uses the device's default time zone and prints no offset; Locale.US keeps the digits ASCII
     * whatever the user's locale.
     */
    private fun toIsoDateTime(epochMillis: Long): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(epochMillis))
    }

    private companion object {
        const val MAX_CODEC_ROWS = 24
    }
}
