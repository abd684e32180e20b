// Stand-in servers for the outside services the app talks to, in one program on loopback: the payments
// host (PaymentsHost: ISO 8583 over TCP, plain and TLS) and, over HTTP, its PostBridge gateway, the TMS (Tms, with
// the app update over HTTP and FTP) and the QR gateway (QrGateway). The TLS port
// serves the certificate of standin.p12 (self-signed for 127.0.0.1 and localhost), which the app's raw
// certificates (src/main/res/raw) hold.
// Start by hand: mvn -q -o compile exec:java -Dexec.mainClass=standin.StandInKt
// (ports 8583 ISO, 8584 TLS, 8080 HTTP, 2121 FTP; run with java, the arguments give other ports, 0 a free one).
package standin

import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.security.KeyStore
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlin.concurrent.thread

class StandIn(isoPort: Int = 0, tlsPort: Int = 0, httpPort: Int = 0, ftpPort: Int = 0) : Closeable {
    val host = PaymentsHost()
    val tms = Tms(this, ftpPort)
    val qrGateway = QrGateway()
    private val loopback = InetAddress.getLoopbackAddress()
    private val iso = ServerSocket(isoPort, 50, loopback)
    private val tls = KeyStore.getInstance("PKCS12").let { store ->
        File("stubs/standin/standin.p12").inputStream().use { store.load(it, PASSWORD) }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, PASSWORD) }.keyManagers
        SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) }.serverSocketFactory.createServerSocket(tlsPort, 50, loopback)
    }
    private val http = HttpServer.create(InetSocketAddress(loopback, httpPort), 0)

    val isoPort get() = iso.localPort
    val tlsPort get() = tls.localPort
    val httpPort get() = http.address.port
    val baseUrl get() = "http://127.0.0.1:$httpPort/"

    fun start(): StandIn {
        listOf(iso, tls).forEach { server ->
            thread(isDaemon = true) { while (!server.isClosed) runCatching { server.accept() }.onSuccess { thread(isDaemon = true) { runCatching { host.serve(it) } } } }
        }
        http.createContext("/postbridge", host::postBridge)
        tms.start(http)
        http.createContext("/qr/", qrGateway::serve)
        http.createContext("/storekeeper", ::storeKeeperPage)
        http.executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        http.start()
        return this
    }

    override fun close() {
        iso.close()
        tls.close()
        http.stop(0)
        tms.close()
    }

    private companion object {
        val PASSWORD = "standin".toCharArray()
    }
}

fun main(args: Array<String>) {
    val ports = args.map(String::toInt) + listOf(8583, 8584, 8080, 2121).drop(args.size)
    val standIn = StandIn(ports[0], ports[1], ports[2], ports[3]).start()
    println("Payments host: ISO 8583 on 127.0.0.1:${standIn.isoPort}, TLS on ${standIn.tlsPort}; PostBridge on ${standIn.baseUrl}postbridge")
    println("TMS on ${standIn.baseUrl}renleno/tms/ (update over FTP on ${standIn.tms.ftpPort}); QR gateway on ${standIn.baseUrl}qr/")
    Thread.currentThread().join()
}
