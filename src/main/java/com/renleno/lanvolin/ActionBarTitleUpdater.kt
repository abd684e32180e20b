/*
 * A single callback for setting the action bar title to a string.
 */
package com.renleno.lanvolin

interface ActionBarTitleUpdater {
    fun updateTitle(title: String)
}
