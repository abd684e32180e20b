package com.lanvolin.epmslib.comms

import android.content.Context
import com.lanvolin.epmslib.entities.ConnectionData
import java.io.DataInputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.security.KeyStore
import java.security.cert.CertificateFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/**
 * The TCP link to the payments host: one request, one answer, each behind a two-byte length header
 * (IsoAdapter.prepareByteStream). Over TLS when the connection data says so, trusting only the
 * host's certificate (its raw resource).
 */
class PostRequestManager(private val connectionData: ConnectionData) {

    /** Sends [data] (with its length header) and returns the host's answer, length header included. */
    fun send(context: Context, data: ByteArray, terminalId: String): ByteArray {
        println("Sending ${data.size} bytes for $terminalId to ${connectionData.ipAddress}:${connectionData.ipPort}")
        val socket = if (connectionData.isSSL) sslContext(context).socketFactory.createSocket() else Socket()
        socket.use {
            it.connect(InetSocketAddress(connectionData.ipAddress, connectionData.ipPort), TIMEOUT)
            it.soTimeout = TIMEOUT
            it.getOutputStream().write(data)
            val input = DataInputStream(it.getInputStream())
            val header = ByteArray(2).also(input::readFully)
            val length = ((header[0].toInt() and 0xFF) shl 8) or (header[1].toInt() and 0xFF)
            return header + ByteArray(length).also(input::readFully)
        }
    }

    private fun sslContext(context: Context): SSLContext {
        val certificate = context.resources.openRawResource(connectionData.certificateResource)
            .use { CertificateFactory.getInstance("X.509").generateCertificate(it) }
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply {
            load(null)
            setCertificateEntry("host", certificate)
        }
        val trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(keyStore) }.trustManagers
        return SSLContext.getInstance("TLS").apply { init(null, trustManagers, null) }
    }

    companion object {
        private const val TIMEOUT = 60_000
    }
}
