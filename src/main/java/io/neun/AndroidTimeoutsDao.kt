/*
 * Persists four integer timeouts in shared preferences under fixed keys, with defaults of 15, 60,
 * 4 and 0 when a key is absent. Each getter rereads its key and refreshes a private cached field.
 * Each setter compares the new value against that cached field and writes only when it differs.
 * The cached fields are seeded from storage when the object is built, so a setter called before
 * any getter compares against the value read at construction.
 */
package io.neun

import org.torvodor.speedanalytics.lu.Logger

class AndroidTimeoutsDao(private val storage: StorageAccessor) : TimeoutsStore {

    companion object {
        private const val TAG = "AndroidTimeoutsDao"
    }

    /**
     * The setter compares against this cache, so it must hold the last value read from or written
     * to storage, here the stored value or 15.
     */
    private var loginTimeout: Int = storage.sharedPreferences().getInt("login_timeout", 15)

    private var dataTimeout: Int = storage.sharedPreferences().getInt("data_timeout", 60)

    private var initSemaphoreTimeout: Int = storage.sharedPreferences().getInt("init_semaphore_timeout", 4)

    private var runningCodeTimeout: Int = storage.sharedPreferences().getInt("running_code_semaphore_timeout", 0)

    override var loginTimeoutInSeconds: Int
        get() {
            // Rereading on every get picks up values written elsewhere to the same preferences and
            // keeps the setter's comparison current.
            loginTimeout = storage.sharedPreferences().getInt("login_timeout", 15)
            return loginTimeout
        }
        set(value) {
            // An unchanged value skips both the log and the write; for example, setting 15 while
            // the cache holds 15 does nothing.
            if (loginTimeout != value) {
                loginTimeout = value
                Logger.debug(TAG, "Storing loginTimeout = $value")
                // apply() updates the in-memory preferences at once and writes them to disk in the
                // background, so the setter does not block.
                storage.sharedPreferences().edit().putInt("login_timeout", value).apply()
            }
        }

    override var dataTimeoutInSeconds: Int
        get() {
            dataTimeout = storage.sharedPreferences().getInt("data_timeout", 60)
            return dataTimeout
        }
        set(value) {
            if (dataTimeout != value) {
                dataTimeout = value
                Logger.debug(TAG, "Storing dataTimeout = $value")
                storage.sharedPreferences().edit().putInt("data_timeout", value).apply()
            }
        }

    override var initSemaphoreTimeoutInSeconds: Int
        get() {
            initSemaphoreTimeout = storage.sharedPreferences().getInt("init_semaphore_timeout", 4)
            return initSemaphoreTimeout
        }
        set(value) {
            if (initSemaphoreTimeout != value) {
                initSemaphoreTimeout = value
                Logger.debug(TAG, "Storing initSemaphoreTimeoutInSeconds = $value")
                storage.sharedPreferences().edit().putInt("init_semaphore_timeout", value).apply()
            }
        }

    override var runningCodeSemaphoreTimeoutInSeconds: Int
        get() {
            runningCodeTimeout = storage.sharedPreferences().getInt("running_code_semaphore_timeout", 0)
            return runningCodeTimeout
        }
        set(value) {
            if (runningCodeTimeout != value) {
                runningCodeTimeout = value
                Logger.debug(TAG, "Storing runningCodeTimeoutInSeconds = $value")
                storage.sharedPreferences().edit().putInt("running_code_semaphore_timeout", value).apply()
            }
        }

}
