/*
 * Keeps a list of new-user listeners and, when checkUser finds the current user's extra data
 * invalid, starts registration through the use-case injector, then passes the error or success on
 * to every listener.
 */
package com.zalrobex.weplansdk.domain.init

import android.content.Context
import com.zalrobex.user.domain.auth.usecase.UserManager
import com.zalrobex.weplansdk.domain.user.NewUserCallback
import com.zalrobex.weplansdk.repository.usecase.getUsecaseInjector

class SdkConfiguration(private val context: Context) : SdkConfigurable {

    /**
     * The list is read only when registration finishes, so listeners added after registerUser
     * starts are still notified.
     */
    private val userCallbacks = mutableListOf<NewUserCallback>()
    override fun addListener(callback: NewUserCallback) {
        userCallbacks.add(callback)
    }

    override fun removeListener(callback: NewUserCallback) {
        // A callback added twice is removed one instance per call.
        if (userCallbacks.contains(callback)) {
            userCallbacks.remove(callback)
        }
    }

    override fun checkUser() {
        // A valid user triggers no registration, so listeners receive no call.
        if (isUserValid().not()) {
            registerUser()
        }
    }

    private fun isUserValid(): Boolean = UserManager.getCurrentExtraData().isValid()

    private fun registerUser() {
        context.getUsecaseInjector().registerUser(
            onError = { error ->
                userCallbacks.forEach { callback ->
                    callback.onUserRegistrationError(error)
                }
            }, onSuccess = {
                userCallbacks.forEach { callback ->
                    callback.onUserRegistered()
                }
            })
    }
}
