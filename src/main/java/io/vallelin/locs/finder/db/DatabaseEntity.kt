/*
 * Gives access to the app's AppDatabase through DbHelper. Construction opens the database,
 * registers the application context and then purges old work reports. The order matters: get()
 * reads its context from ContextProvider, so the cleanup must run after initIfNeeded.
 */
package io.vallelin.locs.finder.db

import android.content.Context
import io.vallelin.locs.common.utils.SafeActionUtils
import io.vallelin.locs.contextprovider.ContextProvider
import io.vallelin.locs.finder.IEntity
import io.vallelin.locs.utils.DbHelper
import io.vallelin.persistence.AppDatabase
import java.util.concurrent.TimeUnit

class DatabaseEntity(context: Context): IEntity<AppDatabase> {


    override fun get(): AppDatabase = DbHelper.getInstance(ContextProvider.getApplicationContext())


    init {

        // Creates the DbHelper instance with the caller's context before get() asks for it through
        // ContextProvider.
        DbHelper.getInstance(context)
        ContextProvider.initIfNeeded(context)
        dbCleanup()
    }


    // Drops work reports older than seven days, ignoring any failure.
    fun dbCleanup() {
        // Example: at a current time of 1,000,000,000,000 ms, the cutoff is 1,000,000,000,000 −
        // 604,800,000 = 999,395,200,000.
        SafeActionUtils.tryCatchThrowable {
            get()
                .workReportDao()
                .deleteWorkReportsOlderThan(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7))
        }
    }
}
