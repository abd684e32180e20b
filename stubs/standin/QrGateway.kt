// Stand-in for the Visa QR gateway that com.renleno.lanvolin.mvisa.QRService calls: JSON over HTTP under /qr/ (the
// app's QR gateway URL setting points at http://127.0.0.1:<port>/qr/). One branch of [serve] per endpoint. Its rules:
// - POST v1/merchantalias/get {"merchantaliasid"}: an alias of 6 to 12 digits is a merchant of this gateway: status
//   "successful" and its merchant info (merchant PAN "4" + the alias padded to 16 digits, MCC 5999, currency 936,
//   country GH, a name made from the alias); any other alias gets status "failed" with its reason.
package standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange

class QrGateway {
    private val gson = Gson()

    fun serve(exchange: HttpExchange) = exchange.use {
        val body = runCatching { gson.fromJson(it.requestBody.reader(), JsonObject::class.java) }.getOrNull() ?: JsonObject()
        when (it.requestURI.path.removePrefix("/qr/")) {
            "v1/merchantalias/get" -> it.sendJson(merchantAlias(body["merchantaliasid"]?.asString.orEmpty()))
            else -> it.sendResponseHeaders(404, -1)
        }
    }

    private fun merchantAlias(alias: String) = if (!alias.matches(Regex("\\d{6,12}")))
        mapOf("status" to "failed", "data" to mapOf("message" to "Unknown merchant alias", "reason" to "No merchant has the alias '$alias'"))
    else mapOf("status" to "successful", "data" to mapOf("merchantAlias" to mapOf("aliasId" to alias,
        "merchantId" to "4" + alias.padStart(15, '0'), "merchantCategoryCode" to "5999", "payloadFormatIndicator" to "01",
        "pointOfInitiationMethod" to "12", "transactionCurrencyCode" to "936", "recipientName" to "QR merchant $alias",
        "city" to "Accra", "country" to "GH", "isAgentAlias" to false)))
}
