/*
 * Mutable holder of SDK dependencies and an API key, every one starting null.
 */
package io.neun

import java.util.concurrent.Executor

class SdkConfiguration {
    var executor: Executor? = null
    var taskScheduler: TaskScheduler? = null
    var networkInfo: NetworkInfo? = null
    var deviceInfo: DeviceInfo? = null
    var apiKey: String? = null
}
