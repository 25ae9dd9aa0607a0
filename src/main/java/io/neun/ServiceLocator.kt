/*
 * Keeps process-wide SDK objects in one place. Each slot starts empty and is filled by its setter.
 * Getters either return the nullable value or assert with !! that the setter has already run. Only
 * sessionData and appScope are non-null before setup.
 */
package io.neun

import android.content.Context
import android.os.HandlerThread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Holds the SDK parts that Initializer builds once per process, for the parts that run later.
 */
object ServiceLocator {

    private var storageAccessor: StorageAccessor? = null
    private var handlerThread: HandlerThread? = null
    private val sessionData = SessionData()
    private var deviceInfo: DeviceInfo? = null
    private var httpClientConfig: HttpClientConfig? = null
    private var sdkManager: SdkManager? = null
    private var eventManager: EventManager? = null
    private var eventUploader: EventUploader? = null
    private var dataUploader: DataUploader? = null
    /**
     * SupervisorJob keeps one failing coroutine from cancelling its siblings, and Dispatchers.IO
     * runs them on the shared blocking-I/O pool.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun hasStorageAccessor() = storageAccessor != null

    /**
     * Throws NullPointerException if called before setStorageAccessor; hasStorageAccessor allows a
     * check first.
     */
    fun storageAccessor(): StorageAccessor = storageAccessor!!

    fun setStorageAccessor(accessor: StorageAccessor) {
        storageAccessor = accessor
    }

    fun hasHandlerThread() = handlerThread != null

    fun handlerThread(): HandlerThread = handlerThread!!

    fun setHandlerThread(thread: HandlerThread) {
        handlerThread = thread
    }

    fun sessionData() = sessionData

    fun deviceInfo() = deviceInfo

    fun setDeviceInfo(info: DeviceInfo) {
        deviceInfo = info
    }

    fun httpClientConfig(): HttpClientConfig? = httpClientConfig

    fun setHttpClientConfig(config: HttpClientConfig) {
        httpClientConfig = config
    }

    fun appScope() = appScope

    /**
     * Derived from httpClientConfig, so it throws until setHttpClientConfig has run.
     */
    fun appContext(): Context = httpClientConfig!!.context

    fun setSdkManager(manager: SdkManager) {
        sdkManager = manager
    }

    /**
     * Returns the manager stored by setSdkManager, and throws if none was set.
     */
    fun appStateTracker(): SdkManager = sdkManager!!

    fun eventManager(): EventManager = eventManager!!

    fun setEventManager(manager: EventManager) {
        eventManager = manager
    }

    fun setEventUploader(uploader: EventUploader) {
        eventUploader = uploader
    }

    fun dataUploader(): DataUploader? = dataUploader

    fun setDataUploader(uploader: DataUploader) {
        dataUploader = uploader
    }
}
