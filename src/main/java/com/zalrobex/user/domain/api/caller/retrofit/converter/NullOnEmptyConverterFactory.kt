package com.zalrobex.user.domain.api.caller.retrofit.converter

import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Gives a null body for an empty response, which the next converter would fail to parse.
 */
class NullOnEmptyConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        val delegate = retrofit.nextResponseBodyConverter<Any>(this, type, annotations)
        return Converter<ResponseBody, Any?> { body -> if (body.contentLength() == 0L) null else delegate.convert(body) }
    }
}
