package com.zalrobex.weplansdk.repository.usecase

import android.content.Context
import com.zalrobex.weplansdk.domain.usecase.UsecaseInjector
import com.zalrobex.weplansdk.repository.RepositoryInjector

object UsecaseInjectorSingleton {
    private var usecaseInjector: UsecaseInjector? = null

    /**
     * Only the first call's context and repositoryInjector are used; later arguments are ignored.
     */
    fun get(context: Context, repositoryInjector: RepositoryInjector): UsecaseInjector {
        if (usecaseInjector == null) {
            usecaseInjector = DefaultUsecaseInjector(context, repositoryInjector)
        }

        return usecaseInjector!!
    }
}
