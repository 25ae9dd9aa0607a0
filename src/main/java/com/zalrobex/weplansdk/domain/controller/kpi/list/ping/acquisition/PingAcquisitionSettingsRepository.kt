/*
 * Holds ping acquisition settings: getSettings returns built-in values unless an implementer
 * overrides it, updateSettings accepts replacements, and Settings picks one target URL at random.
 */
package com.zalrobex.weplansdk.domain.controller.kpi.list.ping.acquisition

interface PingAcquisitionSettingsRepository {
    /**
     * Built-in values: one host, a 0.2 second interval, 10 pings and a 30-minute ban.
     */
    fun getSettings(): Settings {
        return object : Settings {
            override val urlList: List<String>
                get() = listOf<String>("www.google.com")
            override val intervalInSeconds: Double
                get() = 0.2
            override val count: Int
                get() = 10
            override val banTimeInMinutes: Int
                get() = 30
        }
    }

    fun updateSettings(settings: Settings)

    interface Settings {
        val urlList: List<String>
        val intervalInSeconds: Double
        val count: Int
        val banTimeInMinutes: Int

        // Shuffles urlList and returns the first entry; an empty list gives an empty string.
        fun getRandomUrl() = urlList.shuffled().run {
            if (isNotEmpty()) take(1)[0] else ""
        }
    }
}
