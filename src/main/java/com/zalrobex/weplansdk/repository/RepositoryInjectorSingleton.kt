/*
 * Keeps one RepositoryInjector for the process. The Context extension and the Java-named function
 * both reach the same lazily built instance.
 */
package com.zalrobex.weplansdk.repository

import android.content.Context

object RepositoryInjectorSingleton {

    @Volatile
    private var repositoryInjector: RepositoryInjector? = null

    /**
     * The first call builds the injector from its application context; later calls return it.
     */
    fun get(context: Context): RepositoryInjector {
        // The unlocked read serves the case where the injector is already built. The second read,
        // under the lock, stops two threads that both saw null from each building one.
        return repositoryInjector ?: synchronized(this) {
            repositoryInjector ?: ContextRepositoryInjector(context.applicationContext)
                .also { repositoryInjector = it }
        }
    }
}

fun Context.getRepositoryInjector(): RepositoryInjector = RepositoryInjectorSingleton.get(this)

@JvmName("repositoryInjectorOf")
fun getRepositoryInjector(context: Context): RepositoryInjector = RepositoryInjectorSingleton.get(context)
