/*
 * Opens MainActivity in a new task when the boot-completed broadcast arrives, and ignores any
 * other action or a null intent.
 */
package com.renleno.lanvolin.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.renleno.lanvolin.MainActivity

class StartUpReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // Launch the app once the device has finished booting
        if (intent?.action == Intent.ACTION_BOOT_COMPLETED) {
            val launchIntent = Intent(context, MainActivity::class.java)
            // The launch comes from a receiver's context rather than an Activity, and Android
            // rejects such a startActivity call without this flag.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(launchIntent)
        }
    }
}
