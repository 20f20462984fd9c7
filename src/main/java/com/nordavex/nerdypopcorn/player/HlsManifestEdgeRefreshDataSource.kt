package com.nordavex.nerdypopcorn.player

import android.net.Uri
import s4.b0_2
import s4.h_2
import s4.m_2
import java.io.IOException

internal class HlsManifestEdgeRefreshDataSource(
    private val manifestUpstream: h_2,
    private val standardUpstream: h_2,
    private val redirects: HlsManifestEdgeRefreshRegistry,
) : h_2 {
    private var activeUpstream: h_2? = null
    /**
     * Tracks whether activeUpstream was actually opened, so close() never closes an upstream whose
     * open failed.
     */
    private var activeUpstreamOpen = false
    private var reportedUri: Uri? = null

    override fun addTransferListener(transferListener: b0_2) {
        manifestUpstream.addTransferListener(transferListener)
        standardUpstream.addTransferListener(transferListener)
    }

    override fun open(dataSpec: m_2): Long {
        val requestUrl = dataSpec.a_3.toString()
        return if (requestUrl.isHlsManifest()) {
            openManifest(dataSpec)
        } else {
            openStandard(dataSpec)
        }
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int =
        requireNotNull(activeUpstream) { "read before open" }.read(buffer, offset, length)

    override fun getUri(): Uri? = reportedUri

    override fun getResponseHeaders(): Map<String, List<String>> = activeUpstream?.responseHeaders.orEmpty()

    override fun close() {
        if (activeUpstreamOpen) activeUpstream?.close()
        activeUpstream = null
        activeUpstreamOpen = false
        reportedUri = null
    }

    private fun openManifest(initialSpec: m_2): Long {
        val initialRequest = initialSpec.a_3.toString()
        return openManifestHop(
            dataSpec = initialSpec,
            proxyRequest = initialRequest,
            hops = 0,
            renewedFromProxyRequest = null,
            forceOriginRenewal = false,
        )
    }

    private fun openManifestHop(
        dataSpec: m_2,
        proxyRequest: String,
        hops: Int,
        renewedFromProxyRequest: String?,
        forceOriginRenewal: Boolean,
    ): Long {
        // Each hop either succeeds, follows a redirect (at most MAX_MANIFEST_REDIRECT_HOPS), or
        // renews from an origin; anything else rethrows the original IOException.
        return try {
            val opened = manifestUpstream.open(dataSpec)
            activeUpstream = manifestUpstream
            activeUpstreamOpen = true
            val upstreamUri = manifestUpstream.uri ?: dataSpec.a_3
            reportedUri = upstreamUri
            val requestedUrl = dataSpec.a_3.toString()
            val finalUrl = upstreamUri.toString()
            redirects.recordSuccessfulManifest(requestedUrl, finalUrl)
            if (renewedFromProxyRequest != null) {
                LivePlaybackDiagnostics.logHlsManifestEdgeRefresh(
                    action = "renewal_resolved",
                    requestedUrl = renewedFromProxyRequest,
                    originUrl = proxyRequest,
                    redirectedUrl = finalUrl,
                )
            }
            opened
        } catch (error: IOException) {
            // Resets state before retrying so a failed hop leaves no half-open upstream behind.
            closeFailedManifestOpen()
            val attemptedUrl = dataSpec.a_3.toString()
            val standardRedirect = hlsManifestRedirectLocation(error, attemptedUrl)
            // After three followed redirects the next redirect falls through to origin renewal
            // instead of another hop.
            if (standardRedirect != null && hops < MAX_MANIFEST_REDIRECT_HOPS) {
                val redirectedUrl = standardRedirect.withoutHlsOriginRenewalNonce()
                // Redirects are recorded against the request the player made, not the intermediate
                // URL.
                redirects.recordRedirect(proxyRequest, redirectedUrl)
                return openManifestHop(
                    dataSpec = dataSpec.a().apply { e = Uri.parse(redirectedUrl) }.d(),
                    proxyRequest = proxyRequest,
                    hops = hops + 1,
                    renewedFromProxyRequest = renewedFromProxyRequest,
                    forceOriginRenewal = forceOriginRenewal,
                )
            }

            val rejectedOrigin = redirects.originForRejectedEdge(attemptedUrl, error)
            val canUseInitialOrigin =
                shouldRenewInitialHlsOrigin(
                    requestedUrl = attemptedUrl,
                    requestedByPlayer = proxyRequest,
                    error = error,
                    alreadyRenewedByOrigin = forceOriginRenewal,
                )
            // A registered origin for the rejected edge wins; otherwise the initial request is
            // reused only when allowed, else the error is rethrown.
            val originUrl = rejectedOrigin ?: if (canUseInitialOrigin) proxyRequest else throw error
            LivePlaybackDiagnostics.logHlsManifestEdgeRefresh(
                action = if (canUseInitialOrigin) "origin_renewal_started" else "renewal_started",
                requestedUrl = attemptedUrl,
                originUrl = originUrl,
                redirectedUrl = null,
            )
            // The renewal restarts the hop count at 0 and sets forceOriginRenewal, so a second
            // failure cannot start another initial-origin renewal.
            openManifestHop(
                dataSpec = asHlsOriginRenewalRequest(dataSpec, originUrl),
                proxyRequest = originUrl,
                hops = 0,
                renewedFromProxyRequest = attemptedUrl,
                forceOriginRenewal = true,
            )
        }
    }

    private fun openStandard(dataSpec: m_2): Long {
        val opened = standardUpstream.open(dataSpec)
        activeUpstream = standardUpstream
        activeUpstreamOpen = true
        reportedUri = standardUpstream.uri ?: dataSpec.a_3
        return opened
    }

    private fun closeFailedManifestOpen() {
        // Close errors are ignored so the original open failure is what propagates.
        runCatching { manifestUpstream.close() }
        activeUpstream = null
        activeUpstreamOpen = false
        reportedUri = null
    }

    private companion object {
        const val MAX_MANIFEST_REDIRECT_HOPS = 3
    }
}
