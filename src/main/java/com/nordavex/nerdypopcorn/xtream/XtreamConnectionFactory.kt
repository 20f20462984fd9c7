/*
 * Opens HTTP connections for provider URLs and gives the HTTPS ones a shared TLS socket factory.
 * Its trust manager accepts a server chain that the system store trusts. Failing that, it accepts
 * one trusted by a key store that holds only the bundled gts_root_r4 certificate. The socket
 * factory is built lazily on the first HTTPS open and reused after that.
 */
package com.nordavex.nerdypopcorn.xtream

import android.content.Context

import com.nordavex.nerdypopcorn.R

import java.net.HttpURLConnection
import java.net.URI
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class XtreamConnectionFactory(context: Context) {
    /**
     * Only the application context is kept, not the context passed in.
     */
    private val appContext = context.applicationContext

    private val sslSocketFactory: SSLSocketFactory by lazy {
        createSslSocketFactory(appContext)
    }

    private fun createSslSocketFactory(context: Context): SSLSocketFactory {
        return SSLContext.getInstance("TLS").run {
            // Null key managers and a null random source leave those at the TLS context's
            // defaults; only the trust manager is custom.
            init(null, arrayOf(createTrustManager(context)), null)
            socketFactory
        }
    }

    // Trusts the system store first, then falls back to the bundled GTS Root R4 certificate.
    private fun createTrustManager(context: Context): X509TrustManager {
        val systemTrustManager = defaultTrustManager(null)
        // A null key store gives the platform's default trust store, while the second manager
        // trusts only the bundled root.
        val fallbackTrustManager = defaultTrustManager(createGoogleTrustServicesKeyStore(context))

        return object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
                systemTrustManager.checkClientTrusted(chain, authType)
            }

            override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
                try {
                    systemTrustManager.checkServerTrusted(chain, authType)
                } catch (exception: CertificateException) {
                    try {
                        fallbackTrustManager.checkServerTrusted(chain, authType)
                    } catch (fallbackException: CertificateException) {
                        // When both checks fail, the system error is thrown with the fallback
                        // error attached as suppressed, so the stack trace shows both reasons.
                        exception.addSuppressed(fallbackException)
                        throw exception
                    }
                }
            }

            override fun getAcceptedIssuers(): Array<X509Certificate> {
                // Advertises the issuers from both stores.
                return systemTrustManager.acceptedIssuers + fallbackTrustManager.acceptedIssuers
            }
        }
    }

    private fun defaultTrustManager(keyStore: KeyStore?): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(keyStore)
        return factory.trustManagers.singleX509TrustManager()
    }

    private fun Array<TrustManager>.singleX509TrustManager(): X509TrustManager {
        // Fails when the factory returns no X509 trust manager or more than one.
        return filterIsInstance<X509TrustManager>().singleOrNull()
            ?: error("Expected exactly one X509TrustManager.")
    }

    private fun createGoogleTrustServicesKeyStore(context: Context): KeyStore {
        val factory = CertificateFactory.getInstance("X.509")
        val certificate = context.resources.openRawResource(R.raw.gts_root_r4).use { input ->
            factory.generateCertificate(input)
        }
        return KeyStore.getInstance(KeyStore.getDefaultType()).apply {
            // load(null) creates an empty store, which then holds just the one certificate entry.
            load(null)
            setCertificateEntry("gts_root_r4", certificate)
        }
    }

    fun open(uri: URI): HttpURLConnection {
        val connection = uri.toURL().openConnection() as HttpURLConnection
        // Plain HTTP connections are returned untouched; only HTTPS connections get the custom
        // factory.
        if (connection is HttpsURLConnection) {
            connection.sslSocketFactory = sslSocketFactory
        }
        return connection
    }
}
