/*
 * Exposes InterpayService on a Retrofit instance; each read calls create anew.
 */
package com.renleno.lanvolin.services

import retrofit2.Retrofit

val Retrofit.interpayServices: InterpayService
    get() = this.create(InterpayService::class.java)
