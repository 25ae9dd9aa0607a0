/*
 * Builds the Gson used to store trigger settings, as a () -> Gson usable directly as a lazy
 * initializer; each call makes a new Gson.
 */
package com.zalrobex.weplansdk.repository.controller.event.settings

import com.zalrobex.weplansdk.domain.controller.event.trigger.settings.TriggerSettings
import com.google.gson.Gson
import com.google.gson.GsonBuilder

internal class GsonProvider: () -> Gson {

    override fun invoke(): Gson {
        return createGson()
    }

    fun createGson(): Gson {
        // The hierarchy adapter covers every TriggerSettings implementation, including the private
        // default class.
        return GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeHierarchyAdapter(TriggerSettings::class.java, EventConfigurationDataRepository.TriggerSettingsSerializer())
                .create()
    }

    companion object {
        val instance: GsonProvider by lazy {
            GsonProvider()
        }
    }
}
