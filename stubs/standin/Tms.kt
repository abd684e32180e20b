// Stand-in for the Univa TMS that com.renleno.lanvolin.univa.UnivaManager talks to: JSON over HTTP under
// /renleno/tms/, and the app update it offers, served over HTTP here and over FTP by MockFtpServer's FakeFtpServer
// (a served package) on loopback. It answers from each request; its rules:
// - GET configurations/get/parameters?terminalId=&terminalSerial=: a terminal id of 8 letters or digits gets its
//   parameters: merchant id "2039" + the terminal id + "000", a merchant name and address made from the terminal
//   id, currency 936 (GHS), the payments host stand-in as host (127.0.0.1, its plain port, no SSL, test
//   platform) and a call home every hour; any other terminal id gets status false, code 25, "Unknown terminal".
// - POST transaction/process/callhome and transaction/process/card: the JSON must hold every field of the app's
//   CallHomeData or NotificationData under the name the class gives it; one missing gets code 30 "Missing <name>",
//   an unknown terminal 25, else 00 and a new reference. Notifications received are kept in [notifications].
// - GET configurations/get/update/ftp?terminalId=: an unknown terminal as above; else the published [version]:
//   ftp://127.0.0.1:<FTP port>/lanvolin-<version>.apk with the FTP user and the password made at start, or, with
//   [overFtp] false, http://127.0.0.1:<HTTP port>/renleno/tms/update/lanvolin-<version>.apk and no credentials.
//   The file (its bytes: [updateFile]) is served at both places.
package standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import org.mockftpserver.fake.FakeFtpServer
import org.mockftpserver.fake.UserAccount
import org.mockftpserver.fake.filesystem.DirectoryEntry
import org.mockftpserver.fake.filesystem.FileEntry
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem

class Tms(private val standIn: StandIn, ftpPort: Int = 0) : Closeable {
    @Volatile var version = "1.3.6"
    @Volatile var overFtp = true
    val notifications = CopyOnWriteArrayList<JsonObject>()

    private val gson = Gson()
    private val password = UUID.randomUUID().toString()
    private val ftp = object : FakeFtpServer() {
        init { serverSocketFactory = org.mockftpserver.core.socket.ServerSocketFactory { ServerSocket(it, 50, InetAddress.getLoopbackAddress()) } }
    }.apply {
        serverControlPort = ftpPort
        fileSystem = UnixFakeFileSystem().apply { add(DirectoryEntry("/")) }
        addUserAccount(UserAccount(USER, password, "/"))
    }
    val ftpPort get() = ftp.serverControlPort

    private val fileName get() = "lanvolin-$version.apk"
    fun updateFile() = "Lanvolin POS $version update".toByteArray()

    fun start(http: HttpServer) {
        ftp.start()
        http.createContext("/renleno/tms/", ::serve)
    }

    override fun close() = ftp.stop()

    private fun serve(exchange: HttpExchange) = exchange.use {
        val query = it.requestURI.rawQuery.orEmpty().split('&').filter { p -> '=' in p }
            .associate { p -> p.substringBefore('=') to URLDecoder.decode(p.substringAfter('='), "UTF-8") }
        val known = query["terminalId"].orEmpty().matches(Regex("[A-Za-z0-9]{8}"))
        when (val path = it.requestURI.path.removePrefix("/renleno/tms/")) {
            "configurations/get/parameters" -> it.sendJson(if (!known) unknown() else mapOf("responseStatus" to true, "responseCode" to "00",
                "responseData" to query.getValue("terminalId").let { id -> mapOf("terminalId" to id, "merchantId" to "2039${id}000",
                    "merchantName" to "Stand-in merchant $id", "merchantAddress" to "Accra $id", "merchantCategoryCode" to "5999",
                    "slipheader" to "Lanvolin POS", "slipfooter" to "Thank you", "currencyCode" to "936", "currencyName" to "GHS",
                    "hostIp" to "127.0.0.1", "hostPort" to standIn.isoPort.toString(), "hostName" to "Payments host stand-in",
                    "bankAccNo" to "00${id}01", "isSSL" to 0, "isTest" to 1, "callHomeTimer" to 1) }))
            "configurations/get/update/ftp" -> it.sendJson(if (!known) unknown() else mapOf("responseStatus" to mapOf("status" to true,
                "message" to mapOf("applicationName" to "Lanvolin POS", "applicationVersion" to version) + if (overFtp) {
                    ftp.fileSystem.takeUnless { fs -> fs.exists("/$fileName") }?.add(FileEntry("/$fileName").apply { setContents(updateFile()) })
                    mapOf("applicationPath" to "ftp://127.0.0.1:$ftpPort/$fileName", "ftpUserName" to USER, "ftpUserPasswd" to password)
                } else mapOf("applicationPath" to "${standIn.baseUrl}renleno/tms/update/$fileName", "ftpUserName" to "", "ftpUserPasswd" to ""))))
            "update/$fileName" -> updateFile().let { bytes -> it.sendResponseHeaders(200, bytes.size.toLong()); it.responseBody.write(bytes) }
            "transaction/process/callhome", "transaction/process/card" -> {
                val body = gson.fromJson(it.requestBody.reader(), JsonObject::class.java)
                val missing = (if (path.endsWith("card")) NOTIFICATION else CALL_HOME).firstOrNull { name -> !body.has(name) }
                val (code, message) = when {
                    missing != null -> "30" to "Missing $missing"
                    !body["terminalId"].asString.matches(Regex("[A-Za-z0-9]{8}")) -> "25" to "Unknown terminal"
                    path.endsWith("card") -> "00".also { notifications.add(body) } to "Notification received"
                    else -> "00" to "Call home received"
                }
                it.sendJson(mapOf("status" to (code == "00"), "code" to code, "message" to message, "reference" to UUID.randomUUID().toString()))
            }
            else -> it.sendResponseHeaders(404, -1)
        }
    }

    private fun unknown() = mapOf("responseStatus" to mapOf("status" to false, "code" to "25", "message" to "Unknown terminal"))

    private companion object {
        const val USER = "tms"
        val CALL_HOME = listOf("terminalId", "posCurrentBin", "posBaterieLevel", "printerStatus", "cardReaderStatus", "posNetworkSignal",
            "networkMcc", "networkMnc", "networkLac", "networkCi", "posGpsLocation")
        val NOTIFICATION = listOf("terminalId", "transactionType", "pan", "amount", "stan", "expiryDate", "merchantCategoryCode",
            "posEntryMode", "cardSequenceNumber", "rrn", "authID", "aiic", "currencyCode", "pinVerificationMode", "posConditionCode",
            "transactionStatus", "cardHolderName", "gpsLocation", "errorCode", "errorMessage", "paymenetMode")
    }
}

/** Answers 200 with [body] as JSON. */
internal fun HttpExchange.sendJson(body: Any) {
    val bytes = Gson().toJson(body).toByteArray()
    responseHeaders.add("Content-Type", "application/json")
    sendResponseHeaders(200, bytes.size.toLong())
    responseBody.write(bytes)
}
