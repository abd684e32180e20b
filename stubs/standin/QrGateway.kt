// Stand-in for the Visa QR gateway that com.renleno.lanvolin.mvisa.QRService calls: JSON over HTTP under /qr/ (the
// app's QR gateway and QR payments URL settings point at http://127.0.0.1:<port>/qr/). One branch of [serve] per endpoint. Its rules:
// - POST v1/merchantalias/get {"merchantaliasid"}: an alias of 6 to 12 digits is a merchant of this gateway: status
//   "successful" and its merchant info (merchant PAN "4" + the alias padded to 16 digits, MCC 5999, currency 936,
//   country GH, a name made from the alias); any other alias gets status "failed" with its reason.
// - POST v1/payments {amount, billId, merchantId, terminalId, currencyCode}: a merchant PAN of this gateway, an amount
//   in minor units above 0 and a bill id not logged before make a "pending" payment with a new unique key; else "failed".
// - GET v1/payments?uniqueKey=: the payment logged under that key, else "failed". A pending payment is settled at the
//   first status request, the customer (stubs/testcard's card) having paid it from the phone: "approved" with the
//   consumer's card, trace and reference numbers and a Visa transaction id, or "declined" (51) above 1000000 (10,000.00).
// - POST v1/payments/refund: finds its payment by Visa transaction id (transactionIdentifier) and reference number;
//   a payment not found or not approved, or an amount (major units) above what is left unrefunded of it, is "failed";
//   else "successful", and the amount is taken off what is left. Both answers hold {refund: {message, reason}}.
package standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import testcard.TestCard

class QrGateway {
    private val gson = Gson()
    private val random = SecureRandom()
    /** Payments logged, by unique key, as the gateway answers them; [refunded] holds what each has had refunded. */
    private val payments = ConcurrentHashMap<String, JsonObject>()
    private val refunded = ConcurrentHashMap<String, Long>()

    fun serve(exchange: HttpExchange) = exchange.use {
        val body = runCatching { gson.fromJson(it.requestBody.reader(), JsonObject::class.java) }.getOrNull() ?: JsonObject()
        val text = { name: String -> body[name]?.takeUnless { v -> v.isJsonNull }?.asString.orEmpty() }
        when (it.requestMethod + " " + it.requestURI.path.removePrefix("/qr/")) {
            "POST v1/merchantalias/get" -> it.sendJson(merchantAlias(text("merchantaliasid")))
            "POST v1/payments" -> it.sendJson(logPayment(text("amount"), text("billId"), text("merchantId"), text("terminalId"), text("currencyCode")))
            "GET v1/payments" -> it.sendJson(status(it.requestURI.query.orEmpty().substringAfter("uniqueKey=", "").substringBefore('&')))
            "POST v1/payments/refund" -> it.sendJson(refund(text("transactionIdentifier"), text("retrievalReferenceNumber"), body["amount"]?.asDouble ?: 0.0))
            else -> it.sendResponseHeaders(404, -1)
        }
    }

    private fun merchantAlias(alias: String) = if (!alias.matches(Regex("\\d{6,12}")))
        failed("Unknown merchant alias", "No merchant has the alias '$alias'")
    else mapOf("status" to "successful", "data" to mapOf("merchantAlias" to mapOf("aliasId" to alias,
        "merchantId" to "4" + alias.padStart(15, '0'), "merchantCategoryCode" to "5999", "payloadFormatIndicator" to "01",
        "pointOfInitiationMethod" to "12", "transactionCurrencyCode" to "936", "recipientName" to "QR merchant $alias",
        "city" to "Accra", "country" to "GH", "isAgentAlias" to false)))

    @Synchronized
    private fun logPayment(amount: String, billId: String, merchantId: String, terminalId: String, currency: String): Any {
        val reason = when {
            !merchantId.matches(Regex("4\\d{15}")) -> "No merchant has the PAN '$merchantId'"
            (amount.toLongOrNull() ?: 0) <= 0 -> "Invalid amount '$amount'"
            billId.isEmpty() || payments.values.any { p -> p["billId"].asString == billId } -> "Bill id '$billId' missing or logged before"
            else -> return paid(JsonObject().apply {
                val now = System.currentTimeMillis().toString()
                mapOf("uniqueKey" to UUID.randomUUID().toString(), "merchantId" to merchantId, "amount" to amount, "currency" to currency,
                    "terminalId" to terminalId, "billId" to billId, "status" to "pending", "createdAt" to now, "updatedAt" to now,
                    "encMerchantPan" to merchantId, "transactionCurrencyCode" to currency).forEach { (name, value) -> addProperty(name, value) }
                addProperty("id", payments.size + 1)
                payments[this["uniqueKey"].asString] = this
            })
        }
        return failed("Payment not logged", reason)
    }

    @Synchronized
    private fun status(uniqueKey: String): Any {
        val payment = payments[uniqueKey] ?: return failed("Payment not found", "No payment has the unique key '$uniqueKey'")
        if (payment["status"].asString == "pending") TestCard().let { card ->
            val approved = payment["amount"].asLong <= 1000000
            mapOf("status" to if (approved) "approved" else "declined", "responseCode" to if (approved) "00" else "51",
                "rejectionCode" to if (approved) null else "51", "authIdResponse" to if (approved) digits(6) else null,
                "encConsumerPan" to card.pan.take(6) + "******" + card.pan.takeLast(4), "encConsumerName" to card.name,
                "originatorBIN" to card.pan.take(6), "systemAuditTraceNumber" to digits(6), "retrievalReferenceNumber" to digits(12),
                "visaTransactionId" to digits(15), "updatedAt" to System.currentTimeMillis().toString()).forEach { (name, value) -> payment.addProperty(name, value) }
        }
        return paid(payment)
    }

    @Synchronized
    private fun refund(visaTransactionId: String, rrn: String, amount: Double): Any {
        val payment = payments.values.firstOrNull { p -> p["visaTransactionId"]?.asString == visaTransactionId && p["retrievalReferenceNumber"]?.asString == rrn }
        val key = payment?.get("uniqueKey")?.asString
        val left = (payment?.get("amount")?.asLong ?: 0) - (refunded[key] ?: 0)
        val minor = Math.round(amount * 100)
        val reason = when {
            payment == null -> "No payment has the Visa transaction id '$visaTransactionId' and reference '$rrn'"
            payment["status"].asString != "approved" -> "Payment ${payment["billId"].asString} is ${payment["status"].asString}"
            minor <= 0 || minor > left -> "Refund of $minor above the $left left of payment ${payment["billId"].asString}"
            else -> null.also { refunded[key!!] = (refunded[key] ?: 0) + minor }
        }
        return if (reason != null) mapOf("status" to "failed", "data" to mapOf("refund" to mapOf("message" to "Refund declined", "reason" to reason)))
        else mapOf("status" to "successful", "data" to mapOf("refund" to mapOf("message" to "Refund approved",
            "reason" to "$minor of payment ${payment!!["billId"].asString} refunded, ${left - minor} left")))
    }

    private fun paid(payment: JsonObject) = mapOf("status" to "successful", "data" to mapOf("payment" to payment))
    private fun failed(message: String, reason: String) = mapOf("status" to "failed", "data" to mapOf("message" to message, "reason" to reason))
    private fun digits(count: Int) = (1..count).joinToString("") { random.nextInt(10).toString() }
}
