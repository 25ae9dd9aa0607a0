/*
 * Connects to TardisService and passes SdkAction requests to it over Messenger IPC. startService
 * launches the service, in the foreground when shouldShowServiceNotification is true, and
 * bindService connects to it. Once connected, the manager sends INIT, and the service's replies
 * arrive at SdkActionsClientHandler. Callers may queue one-shot callbacks per action, which fire
 * when a reply with that action's code arrives or when the request cannot be sent. Only the
 * connection callbacks set or clear connected and serviceMessenger.
 */
package com.zalrobex.weplansdk.service

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.DeadObjectException
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger

import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.WeplanSdk
import com.zalrobex.weplansdk.extension.shouldShowServiceNotification
import com.zalrobex.weplansdk.gateway.SdkAction
import com.zalrobex.weplansdk.gateway.SdkActionRequest
import com.zalrobex.weplansdk.init.WeplanSdkException

class DataServiceManager(context: Context) : SdkActionRequest, ServiceManager<TardisService> {

    /**
     * The application context is used so the long-lived service connection does not hold on to an
     * Activity.
     */
    private val context = context.applicationContext

    private var connected = false
    private var serviceMessenger: Messenger? = null
    /**
     * Every SdkAction starts with an empty list, so registering a listener for any action finds a
     * list to add to.
     */
    private val actionListeners = createActionListenerMap()

    /**
     * Messenger that receives replies from the service.
     */
    private val responseMessenger = Messenger(SdkActionsClientHandler(this))

    @Synchronized
    override fun getService(): TardisService? = null

    @SuppressLint("NewApi")
    @Synchronized
    override fun startService(clientId: String, clientSecret: String) {
        val intent = TardisService.getIntent(context, clientId, clientSecret)
        // startForegroundService exists only from API 26, hence the NewApi suppression.
        if(context.shouldShowServiceNotification()) {
            Logger.tag("targetSdk").info("Starting service as a foreground service")
            context.startForegroundService(intent)
        } else {
            Logger.tag("targetSdk").info("Starting service as a background service")
            context.startService(intent)
        }
    }

    @Synchronized
    override fun bindService() {
        val intent =
            Intent(context, TardisService::class.java)

        // BIND_AUTO_CREATE creates the service if it is not running, and serviceConnection then
        // receives its binder.
        context.bindService(
            intent,
            serviceConnection,
            Context.BIND_AUTO_CREATE
        )
    }

    @Synchronized
    override fun stopService() {
        try {
            val intent = Intent(context, TardisService::class.java)
            context.stopService(intent)
        } catch (e: IllegalArgumentException) {
            Logger.error(e, "Error trying to Stop TardisService")
        }
    }

    @Synchronized
    override fun unbindService() {
        // unbindService throws IllegalArgumentException when this connection is not registered,
        // for example on a second unbind; that case is logged and ignored.
        try {
            context.unbindService(serviceConnection)
        } catch (e: IllegalArgumentException) {
            Logger.error(e, "Error trying to Unbind TardisService")
        }
    }

    /**
     * This is true from onServiceConnected until onServiceDisconnected.
     */
    override fun isAvailable(): Boolean = connected

    override fun requestSdkAction(sdkAction: SdkAction, arg1: Int, arg2: Int) {
        // Each request carries responseMessenger as replyTo, so the service's answer reaches
        // SdkActionsClientHandler.
        val message = Message.obtain(null, sdkAction.code)
        message.replyTo = responseMessenger
        message.arg1 = arg1
        message.arg2 = arg2
        try {
            val hasMessagedSafely = serviceMessenger?.sendMessageSafely(message)
            // Null means either that no service is bound or that the send failed. Listeners queued
            // for this action then run at once and are cleared.
            if(hasMessagedSafely == null) {
                notifyActionListeners(message)
            }
        } catch (e: DeadObjectException) {
            Logger.error(e, "Error trying to send SdkAction message")
        }
    }

    override fun requestSdkAction(
        sdkAction: SdkAction,
        arg1: Int,
        arg2: Int,
        sdkActionListener: (() -> Unit)
    ) {
        // The listener is queued before sending, so it is found both by a later reply and by the
        // immediate failure path in requestSdkAction.
        actionListeners[sdkAction]?.add(sdkActionListener)
        requestSdkAction(sdkAction, arg1, arg2)
    }

    /**
     * Class for interacting with the main interface of the service.
     */
    private val serviceConnection: ServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            connected = true

            serviceMessenger = Messenger(service)
            // INIT with replyTo set lets the service report the init outcome back to
            // SdkActionsClientHandler.
            serviceMessenger?.let { messenger ->
                val message = Message.obtain(null, SdkAction.INIT.code)
                message.replyTo = responseMessenger
                messenger.sendMessageSafely(message)
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Logger.info("On Service Disconnected [${name.shortClassName}]")
            // With serviceMessenger cleared, later requests fire their listeners immediately
            // instead of sending.
            connected = false
            serviceMessenger = null
        }
    }

    /**
     * Handler of incoming messages from the service.
     */
    class SdkActionsClientHandler(private val dataServiceManager: DataServiceManager) :
        Handler() {

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SdkAction.NOTIFY_SDK_INIT_OK.code -> {
                    WeplanSdk.notifySdkInitOk()
                }
                SdkAction.NOTIFY_SDK_INIT_ERROR.code -> {
                    // The error code travels in arg1 and is mapped through WeplanSdkException, and
                    // the service is then unbound.
                    WeplanSdk.notifySdkInitError(WeplanSdkException[msg.arg1])
                    dataServiceManager.unbindService()
                }
                else -> {
                    // Any other reply completes the one-shot listeners queued for that action
                    // code.
                    dataServiceManager.notifyActionListeners(msg)
                }
            }

            Logger.tag("Init").info(
                "Handling message -> ${SdkAction[msg.what]}" +
                        if (msg.what == SdkAction.NOTIFY_SDK_INIT_ERROR.code) {
                            ", error:${WeplanSdkException[msg.arg1]}"
                        } else "")
        }
    }

    private fun createActionListenerMap(): MutableMap<SdkAction, MutableList<() -> Unit>> {
        val map = mutableMapOf<SdkAction, MutableList<() -> Unit>>()
        SdkAction.values().forEach {
            map[it] = mutableListOf()
        }
        return map
    }

    /**
     * Listeners run in the order they were added, and the list is then cleared, so each
     * registration fires at most once.
     */
    private fun notifyActionListeners(message: Message) {
        actionListeners[
            SdkAction[message.what]
        ]?.let { listeners ->
            listeners.forEach { listener -> listener.invoke() }
            listeners.clear()
        }
    }
}
