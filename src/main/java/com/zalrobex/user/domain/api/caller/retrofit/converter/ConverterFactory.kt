package com.zalrobex.user.domain.api.caller.retrofit.converter

import com.google.gson.GsonBuilder
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The Gson converter of the account and login calls.
 */
object ConverterFactory {

    fun getGsonBuilder(): GsonBuilder = GsonBuilder()

    fun create(): GsonConverterFactory = GsonConverterFactory.create(getGsonBuilder().create())
}
