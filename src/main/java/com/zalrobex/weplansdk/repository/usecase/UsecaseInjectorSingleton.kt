/*
 * Keeps one process-wide DefaultUsecaseInjector, created on first request, and offers
 * Context-based accessors that resolve the repository injector and pass it in.
 */
package com.zalrobex.weplansdk.repository.usecase

import android.content.Context
import com.zalrobex.weplansdk.domain.usecase.UsecaseInjector
import com.zalrobex.weplansdk.repository.RepositoryInjector
import com.zalrobex.weplansdk.repository.getRepositoryInjector

object UsecaseInjectorSingleton {
    private var usecaseInjector: UsecaseInjector? = null

    /**
     * Arguments matter only on the first call; afterwards the cached injector is returned and the
     * given context and repository injector are ignored.
     */
    fun get(context: Context, repositoryInjector: RepositoryInjector): UsecaseInjector {
        if (usecaseInjector == null) {
            usecaseInjector = DefaultUsecaseInjector(context, repositoryInjector)
        }

        return usecaseInjector!!
    }
}

fun Context.getUsecaseInjector(): UsecaseInjector = UsecaseInjectorSingleton.get(this, getRepositoryInjector())

/**
 * The extension above has the same JVM signature, taking a Context, so this function needs a
 * distinct JVM name.
 */
@JvmName("usecaseInjectorOf")
fun getUsecaseInjector(context: Context): UsecaseInjector = UsecaseInjectorSingleton.get(context, getRepositoryInjector(context))
