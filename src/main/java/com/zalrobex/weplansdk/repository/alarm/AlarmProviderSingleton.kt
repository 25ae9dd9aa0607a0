/*
 * Creates one ContextAlarmProvider on first request and caches it, and both the Context extension
 * and the plain function return it.
 */
package com.zalrobex.weplansdk.repository.alarm

import android.content.Context

import com.zalrobex.weplansdk.domain.controller.event.alarm.AlarmProvider

object AlarmProviderSingleton {
    private var provider: AlarmProvider? = null

    fun get(context: Context): AlarmProvider {
        // Once a provider exists, the context passed on later calls is ignored.
        return provider ?: ContextAlarmProvider(context).also { provider = it }
    }
}

fun Context.getAlarmProvider(): AlarmProvider = AlarmProviderSingleton.get(this)

@JvmName("alarmProviderOf")
fun getAlarmProvider(context: Context): AlarmProvider = AlarmProviderSingleton.get(context)
