// Stand-in for the Interpay airtime API that the app calls through Retrofit at its Interpay airtime address
// (setting airtime_interpay_url_key, whose default is the code's live address); point it at
// http://127.0.0.1:<port>/interpay/. It answers each request from what it holds, in the app's JSON:
// - msisdninfo: the number's country and operator from its prefix (+233 Ghana; 24/25/53/54/55/59 MTN,
//   20/50 Vodafone, 26/27/56/57 AirtelTigo, operator ids 1 to 3): status_code 1, else 0 (unknown number).
// - topupbybankacct: the recipient must be on the operator given (oprid), and the payer's bank account (each
//   opens with 1,000.00) is debited with the amount asked: status_code 1 and a reference (interpaytxnref);
//   else status_code 0.
package standin

import com.renleno.lanvolin.services.MsisdnInfoRequest
import com.renleno.lanvolin.services.MsisdnInfoResponse
import com.renleno.lanvolin.services.TopUpBankRequest
import com.renleno.lanvolin.services.TopUpResponse
import com.sun.net.httpserver.HttpServer
import java.math.BigDecimal

class Interpay {
    private val accounts = Accounts()
    private val operators = listOf("MTN" to "24 25 53 54 55 59", "Vodafone" to "20 50", "AirtelTigo" to "26 27 56 57")

    /** The operator's id (from 1) of a Ghanaian number, or 0. */
    private fun operatorOf(msisdn: String) =
        if (msisdn.startsWith("+233")) operators.indexOfFirst { msisdn.substring(4).take(2) in it.second.split(" ") } + 1 else 0

    fun register(http: HttpServer) {
        http.serveJson<MsisdnInfoRequest>("/interpay/msisdninfo") {
            val operator = operatorOf(it.msisdn)
            if (operator == 0) MsisdnInfoResponse(0, "Unknown number", 0, "", 0, "", "")
            else MsisdnInfoResponse(1, "OK", 1, "Ghana", operator, operators[operator - 1].first, "GHS")
        }
        http.serveJson<TopUpBankRequest>("/interpay/topupbybankacct") {
            when {
                it.recipientOperatorId == 0 || operatorOf(it.recipientMobile) != it.recipientOperatorId ->
                    TopUpResponse(0, "The recipient is not on this operator")
                !accounts.debit(it.payerBankAcctNo, BigDecimal.valueOf(it.amount).movePointRight(2).toLong()) -> TopUpResponse(0, "Insufficient funds")
                else -> TopUpResponse(1, "Airtime sent to ${it.recipientMobile}", newReference())
            }
        }
    }
}
