// Stand-in for the store keeper web app that StoreKeeperActivity shows (its address is the setting
// store_keeper_url_key; the app's own address, with its "#/storekeeper/" route, is the default). Serves one
// page at /storekeeper/ that names the path asked for and shows, by script, the route after '#'.
package standin

import com.sun.net.httpserver.HttpExchange

fun storeKeeperPage(exchange: HttpExchange) {
    val page = """<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Store keeper</title></head>
<body><h1>Store keeper</h1><p>Page ${exchange.requestURI.path}</p><p id="route"></p>
<script>document.getElementById("route").textContent = "Route " + location.hash</script></body></html>
""".toByteArray()
    exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
    exchange.sendResponseHeaders(200, page.size.toLong())
    exchange.responseBody.use { it.write(page) }
}
