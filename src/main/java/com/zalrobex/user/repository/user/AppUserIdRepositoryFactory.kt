/*
 * Hands out an AppUserIdRepository backed by shared preferences; each call to get builds a new
 * instance.
 */
package com.zalrobex.user.repository.user

import android.content.Context

import com.zalrobex.user.domain.user.AppUserIdRepository

class AppUserIdRepositoryFactory {
    companion object {

        fun get(context: Context): AppUserIdRepository = PreferencesAppUserIdRepository(context)

    }
}
