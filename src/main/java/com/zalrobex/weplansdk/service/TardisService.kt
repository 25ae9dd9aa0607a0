package com.zalrobex.weplansdk.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import com.zalrobex.user.domain.auth.usecase.UserManager
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.Tardis
import com.zalrobex.weplansdk.domain.user.NewUserCallback
import com.zalrobex.weplansdk.repository.api.SdkDataApiCallFactory
import com.zalrobex.weplansdk.repository.controller.DataCollaboratorsProvider
import com.zalrobex.weplansdk.domain.config.model.SdkConfigReadable
import com.zalrobex.weplansdk.repository.config.SdkConfigRepositoryFactory
import com.zalrobex.weplansdk.extension.shouldShowServiceNotification
import com.zalrobex.weplansdk.gateway.SdkAction
import com.zalrobex.weplansdk.init.WeplanSdkException
import com.zalrobex.weplansdk.view.notification.ServiceNotification

/**
 * The SDK's service. Started with the client credentials, it runs Tardis while the SDK is enabled;
 * bound clients talk to it with SdkAction messages and get their reply on Message.replyTo.
 */
class TardisService : Service() {

    companion object {
        private const val EXTRA_CLIENT_ID = "clientId"
        private const val EXTRA_CLIENT_SECRET = "clientSecret"

        fun getIntent(context: Context, clientId: String, clientSecret: String): Intent =
            Intent(context, TardisService::class.java)
                .putExtra(EXTRA_CLIENT_ID, clientId)
                .putExtra(EXTRA_CLIENT_SECRET, clientSecret)
    }

    private var clientId: String = ""
    private var clientSecret: String = ""

    private val messenger by lazy { Messenger(SdkActionsServiceHandler(this)) }

    private var tardis: Tardis? = null

    /**
     * Hears the registration of the SDK user, which Tardis retries while the user is unregistered.
     */
    private val newUserCallback = object : NewUserCallback {
        override fun onUserRegistered() {
            Logger.tag("Init").info("Sdk user registered")
        }

        override fun onUserRegistrationError(error: WeplanSdkException) {
            Logger.tag("Init").info("Sdk user registration error: $error")
        }
    }

    override fun onCreate() {
        super.onCreate()
        attachNotification()
    }

    /**
     * Credentials given in the intent are stored; a start without them (ServiceRising, a restart
     * by the system) takes the stored ones.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val configRepository = SdkConfigRepositoryFactory.create(this)
        val givenId = intent?.getStringExtra(EXTRA_CLIENT_ID)
        val givenSecret = intent?.getStringExtra(EXTRA_CLIENT_SECRET)
        val config = if (givenId != null && givenSecret != null) {
            object : SdkConfigReadable {
                override val clientId: String = givenId
                override val clientSecret: String = givenSecret
            }.also { configRepository.saveConfig(it) }
        } else {
            configRepository.getConfig()
        }
        config?.let {
            clientId = it.clientId
            clientSecret = it.clientSecret
        }
        Logger.tag("Init").info("TardisService started (${intent?.action})")
        if (tardis == null && hasCredentials()) {
            startTardis()
        }
        return START_STICKY
    }

    override fun onBind(intent: Intent): IBinder = messenger.binder

    /**
     * The user manager takes the client's credentials before Tardis wires the detectors to the
     * KPIs, the syncs and the notification.
     */
    private fun startTardis() {
        UserManager.init(this, SdkDataApiCallFactory.getApiUrl(this), clientId, clientSecret)
        tardis = Tardis(DataCollaboratorsProvider(this, newUserCallback)).apply { start() }
    }

    override fun onDestroy() {
        tardis?.stop()
        tardis = null
        Logger.tag("Init").info("TardisService stopped")
        super.onDestroy()
    }

    /**
     * Started as a foreground service, it has to show its notification at once.
     */
    private fun attachNotification() {
        if (shouldShowServiceNotification()) {
            startForeground(ServiceNotification.NOTIFICATION_ID, ServiceNotification.getNotification(this))
        }
    }

    private fun hasCredentials() = clientId.isNotEmpty() && clientSecret.isNotEmpty()

    /**
     * INIT is answered with NOTIFY_SDK_INIT_OK, or NOTIFY_SDK_INIT_ERROR with the error code in
     * arg1; any other action is answered with its own code once done.
     */
    private fun handleAction(msg: Message) {
        val reply = when (SdkAction[msg.what]) {
            SdkAction.INIT -> if (hasCredentials()) {
                Message.obtain(null, SdkAction.NOTIFY_SDK_INIT_OK.code)
            } else {
                Message.obtain(null, SdkAction.NOTIFY_SDK_INIT_ERROR.code, WeplanSdkException.InvalidApiCredential.code, 0)
            }
            SdkAction.REATTACH_NOTIFICATION -> {
                attachNotification()
                Message.obtain(null, msg.what)
            }
            else -> Message.obtain(null, msg.what)
        }
        msg.replyTo?.sendMessageSafely(reply)
    }

    private class SdkActionsServiceHandler(private val service: TardisService) : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            service.handleAction(msg)
        }
    }
}
