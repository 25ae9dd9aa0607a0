package com.raltatia

import android.content.SharedPreferences
import org.json.JSONObject
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * The config from the back end (JSON: sdkEnabled, useJobScheduler, tasks [{name, jobs, dataEndpoint}]), stored
 * with the time of each refresh. refresh runs a config update; reschedule() arms it for when the
 * stored config is a day old.
 */
class ConfigRepository(private val preferences: SharedPreferences, private val refresh: () -> Unit) {

    private var config = Config.parse(preferences.getString("config", null))
    private val timer = Executors.newSingleThreadScheduledExecutor { Thread(it, "raltatia-config").apply { isDaemon = true } }
    private var nextRefresh: ScheduledFuture<*>? = null

    fun hasConfig() = preferences.contains("config")

    fun loadConfig() {
        config = Config.parse(preferences.getString("config", null))
    }

    fun config() = config

    /** Stores the config and the flags it sets. */
    fun saveConfig(configJson: String) {
        val json = JSONObject(configJson)
        preferences.edit().putString("config", configJson)
            .putBoolean("sdk_enabled", json.optBoolean("sdkEnabled", true))
            .putBoolean("use_job_scheduler", json.optBoolean("useJobScheduler", false))
            .apply()
        loadConfig()
    }

    fun setSdkEnabled(enabled: Boolean) = preferences.edit().putBoolean("sdk_enabled", enabled).apply()

    fun lastUpdateTime(configType: String) = preferences.getLong("config_time_$configType", 0L)

    fun setLastUpdateTime(configType: String, time: Long) =
        preferences.edit().putLong("config_time_$configType", time).apply()

    @Synchronized
    fun reschedule() {
        nextRefresh?.cancel(false)
        val delay = lastUpdateTime("sdk") + TimeUnit.DAYS.toMillis(1) - System.currentTimeMillis()
        nextRefresh = timer.schedule(refresh, delay.coerceAtLeast(0L), TimeUnit.MILLISECONDS)
    }
}

/** The parsed config; an absent or broken one has no tasks. */
class Config(val taskConfig: TaskConfig) {
    class TaskConfig(val tasks: List<TaskItemConfig>)

    class TaskItemConfig(val name: String, val jobs: List<String>, val dataEndpoint: String)

    companion object {
        fun parse(configJson: String?): Config {
            val tasks = try {
                val array = JSONObject(configJson ?: "{}").optJSONArray("tasks")
                (0 until (array?.length() ?: 0)).map { i ->
                    val task = array!!.getJSONObject(i)
                    val jobs = task.optJSONArray("jobs")
                    TaskItemConfig(task.getString("name"), (0 until (jobs?.length() ?: 0)).map { jobs!!.getString(it) },
                        task.optString("dataEndpoint"))
                }
            } catch (e: Exception) {
                emptyList()
            }
            return Config(TaskConfig(tasks))
        }
    }
}
