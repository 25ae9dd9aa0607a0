package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter

import com.google.gson.GsonBuilder
import com.zalrobex.user.domain.Serializer
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The Gson setup shared by the API calls and the models' JSON forms. Each read of gsonBuilder is a
 * new builder, so callers may register their own adapters on it.
 */
object ConverterFactory {

    val gsonBuilder: GsonBuilder
        get() = GsonBuilder()

    val serializer: Serializer = object : Serializer {
        private val gson by lazy { gsonBuilder.create() }

        override fun <T> serialize(data: T, clazz: Class<T>): String = gson.toJson(data, clazz)

        override fun <T> deserialize(json: String, clazz: Class<T>): T? = gson.fromJson(json, clazz)
    }

    fun create(): GsonConverterFactory = GsonConverterFactory.create(gsonBuilder.create())
}
