package io.neun

/**
 * Timeouts (seconds) of the login and data requests and of the init wait.
 */
interface TimeoutsStore {
    var loginTimeoutInSeconds: Int
    var dataTimeoutInSeconds: Int
    var initSemaphoreTimeoutInSeconds: Int
    var runningCodeSemaphoreTimeoutInSeconds: Int
}
