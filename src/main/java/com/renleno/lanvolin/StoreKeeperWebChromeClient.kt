/*
 * A WebChromeClient subclass with no overrides, so every callback keeps its default behavior.
 */
package com.renleno.lanvolin

import android.webkit.WebChromeClient

class StoreKeeperWebChromeClient : WebChromeClient()
