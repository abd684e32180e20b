// Stand-in for the MoMo/TAMS server that MoMoActor calls at the app's MoMo address (settings momo_ip_key and
// momo_port_key), under both of its path sets: /renleno/tms/transaction/... and /tams/tams/*.php. It answers
// each request from what it holds, in the app's JSON (MoMoResponse, TopUpResponse):
// - An invoice (createpayment, CreateInvoice.php) for an amount above 0 gets an id (trans_ref_no) and waits
//   for the customer: status_code 1; else status_code 0.
// - An invoice status request (invoicestatus, GetInvoiceStatus.php) finds the invoice by order_id and moves it
//   on: the customer's wallet is debited with its amount and it is SUCCESSFUL (status_code 1), or FAILED when
//   the wallet holds less (status_code 0); a settled invoice answers as it stands. Unknown order id: 0.
// - Airtime paid in cash (topup, topup.php) debits the terminal's float with the amount asked: status_code 1
//   and a reference (interpaytxnref), or 0 when the float holds less. Airtime paid by MoMo (topupbymm,
//   topupbymm.php) waits for the payer like an invoice (status_code 1); its status request (status,
//   GetTransStatus.php) finds it by merchtxnref and debits the payer's wallet: Trans_Status 1, else 0.
// Every wallet, float and bank account opens with 1,000.00.
package standin

import com.google.gson.Gson
import com.renleno.lanvolin.services.MoMoRequest
import com.renleno.lanvolin.services.MoMoResponse
import com.renleno.lanvolin.services.MoMoStatusRequest
import com.renleno.lanvolin.services.TopUpCashRequest
import com.renleno.lanvolin.services.TopUpMoMoRequest
import com.renleno.lanvolin.services.TopUpResponse
import com.renleno.lanvolin.services.TopUpStatus
import com.sun.net.httpserver.HttpServer
import java.math.BigDecimal
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap

class MoMoTams {
    /** A payment that waits for its payer; [settle] debits the payer once. */
    private inner class Payment(val payer: String, val amount: Long, val reference: String = newReference()) {
        var status = "PENDING"
        @Synchronized fun settle() = apply { if (status == "PENDING") status = if (accounts.debit(payer, amount)) "SUCCESSFUL" else "FAILED" }
        val code get() = if (status == "SUCCESSFUL") 1 else 0
    }

    private val accounts = Accounts()
    private val invoices = ConcurrentHashMap<String, Payment>()
    private val topUps = ConcurrentHashMap<String, Payment>()

    fun register(http: HttpServer) {
        http.serveJson<MoMoRequest>("/renleno/tms/transaction/momo/createpayment", "/tams/tams/CreateInvoice.php") {
            val amount = pesewas(it.amount)
            if (amount <= 0) MoMoResponse(0, "Invalid amount")
            else MoMoResponse(1, "Invoice created: awaiting the customer's approval", Payment(it.mobile, amount).also { invoice -> invoices[it.order_id] = invoice }.reference)
        }
        http.serveJson<MoMoStatusRequest>("/renleno/tms/transaction/momo/invoicestatus", "/tams/tams/GetInvoiceStatus.php") {
            invoices[it.order_id]?.settle()?.let { invoice -> MoMoResponse(invoice.code, "Invoice ${invoice.status.lowercase()}", invoice.reference, invoice.status) }
                ?: MoMoResponse(0, "Invoice not found")
        }
        http.serveJson<TopUpCashRequest>("/renleno/tms/transaction/airtime/topup", "/tams/tams/topup.php") {
            if (accounts.debit(it.terminalID, pesewas(it.amount))) TopUpResponse(1, "Airtime sent to ${it.recipientMobile}", newReference(), 1)
            else TopUpResponse(0, "Insufficient float", transactionStatus = 0)
        }
        http.serveJson<TopUpMoMoRequest>("/renleno/tms/transaction/airtime/topupbymm", "/tams/tams/topupbymm.php") {
            TopUpResponse(1, "Awaiting the payer's approval", Payment(it.payerMobile, pesewas(it.amount)).also { topUp -> topUps[it.merchantRefNumber] = topUp }.reference)
        }
        http.serveJson<TopUpStatus>("/renleno/tms/transaction/airtime/status", "/tams/tams/GetTransStatus.php") {
            topUps[it.merchantRefNumber]?.settle()?.let { topUp -> TopUpResponse(topUp.code, topUp.status, topUp.reference, topUp.code) }
                ?: TopUpResponse(0, "Transaction not found", transactionStatus = 0)
        }
    }
}

/** Balances in pesewas by account (a wallet's number, a terminal, a bank account number). */
internal class Accounts {
    private val balances = ConcurrentHashMap<String, Long>()

    /** Takes [amount] from [account] when it holds that much. */
    fun debit(account: String, amount: Long): Boolean {
        var debited = false
        balances.compute(account) { _, balance -> (balance ?: 100000L).let { if (it >= amount) it - amount.also { debited = true } else it } }
        return debited
    }
}

/** "12.50" is 1250 pesewas. */
internal fun pesewas(amount: String) = BigDecimal(amount).movePointRight(2).toLong()

internal fun newReference() = "%012d".format(SecureRandom().nextLong(1_000_000_000_000L))

/** Each path takes a JSON [T] and answers with the JSON of what [answer] gives. */
internal inline fun <reified T> HttpServer.serveJson(vararg paths: String, crossinline answer: (T) -> Any) = paths.forEach { path ->
    createContext(path) { exchange ->
        exchange.use {
            val gson = Gson()
            val bytes = gson.toJson(answer(gson.fromJson(it.requestBody.reader(), T::class.java))).toByteArray()
            it.responseHeaders.add("Content-Type", "application/json")
            it.sendResponseHeaders(200, bytes.size.toLong())
            it.responseBody.write(bytes)
        }
    }
}
