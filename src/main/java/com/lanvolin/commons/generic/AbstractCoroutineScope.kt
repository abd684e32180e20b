/*
 * Launches blocks on the Main or IO dispatcher and returns the Job. The scope-less variants use
 * GlobalScope, and each block's result is discarded.
 */
package com.lanvolin.commons.generic

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun <T> CoroutineScope.runOnMain(block: () -> T): Job = launch(Dispatchers.Main) { block() }
fun <T> runOnMain(block: () -> T): Job = GlobalScope.launch(Dispatchers.Main) { block() }
fun <T> runOnBackground(block: () -> T): Job = GlobalScope.launch(Dispatchers.IO) { block() }
