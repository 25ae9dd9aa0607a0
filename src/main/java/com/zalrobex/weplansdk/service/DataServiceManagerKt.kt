/*
 * Sends a Message through a Messenger without letting exceptions escape. Success yields Unit,
 * while any caught exception is logged and yields null, so callers test for null instead of
 * catching.
 */
@file:JvmName("DataServiceManagerKt")

package com.zalrobex.weplansdk.service

import android.os.DeadObjectException
import android.os.Message
import android.os.Messenger
import android.os.RemoteException

import com.zalrobex.utils.logger.Logger

import java.lang.reflect.InvocationTargetException

/**
 * Sends the message, returning null when sending failed.
 */
fun Messenger.sendMessageSafely(message: Message): Unit? = try {
    this.send(message)
} catch (e: RuntimeException) {
    Logger.error(e, "runEx sending message to host app. Proccess is dead?")
    null
} catch (e: InvocationTargetException) {
    Logger.error(e, "invEx sending message to host app. Proccess is dead?")
    null
} catch (e: DeadObjectException) {
    Logger.error(e, "deadEx sending message to host app. Proccess is dead?")
    null
} catch (e: RemoteException) {
    Logger.error(e, "remEx sending message to host app. Proccess is dead?")
    null
} catch (e: Exception) {
    Logger.error(e, "ex sending message to host app. Proccess is dead?")
    null
}
