/*
 * Shared default Gson, built once on first access.
 */
@file:JvmName("GsonUtilsKt")

package com.renleno.lanvolin.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder

val gson: Gson by lazy {
    GsonBuilder().create()
}
