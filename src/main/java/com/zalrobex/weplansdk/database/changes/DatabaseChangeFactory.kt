/*
 * Builds a database upgrade command without running it. getChanges collects one change for each
 * version step, and each change is wrapped with its version number inside a
 * DatabaseChangeCompilation. Calling apply on the compilation runs the changes in ascending
 * version order. A change that throws is reported through ErrorNotificator and skipped, so later
 * changes still run.
 */
package com.zalrobex.weplansdk.database.changes

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.zalrobex.user.database.changes.DatabaseUpdateCommand
import com.zalrobex.utils.logger.Logger
import com.j256.ormlite.support.ConnectionSource
import java.util.LinkedList

internal class DatabaseChangeFactory {

    companion object {
        fun getChanges(context: Context,
                       errorNotificator: ErrorNotificator,
                       connectionSource: ConnectionSource,
                       database: SQLiteDatabase,
                       oldDatabaseVersion: Int,
                       currentDatabaseVersion: Int)
        : DatabaseUpdateCommand {
            val changes = DatabaseChangeCompilation(errorNotificator)

            // Covers every version after the old one up to the current one: old 3 and current 5
            // give versions 4 and 5. If old is equal to or greater than current, the range is
            // empty and apply does nothing.
            for (version in (oldDatabaseVersion + 1)..currentDatabaseVersion) {
                Logger.Log.info("Applying changes of Sdk database version: $version")
                val databaseChange = DatabaseChange.get(context, connectionSource, database, version)
                changes.addChange(version, databaseChange)
            }
            return changes
        }
    }

    interface ErrorNotificator {
        fun notifyError(exception: Exception, message: String)
    }

    internal data class VersionedDatabaseChange(val version: Int, private val databaseChange: DatabaseUpdateCommand)
        : DatabaseUpdateCommand {

        val name: String
            get() = databaseChange.javaClass.simpleName

        override fun apply() {
            return databaseChange.apply()
        }
    }

    /**
     * Class for applying all changes necessary to upgrade the database
     */
    internal class DatabaseChangeCompilation(private val errorNotificator: ErrorNotificator): DatabaseUpdateCommand {
        private val changes: MutableList<VersionedDatabaseChange> = LinkedList()

        /**
         * LinkedList.add always returns true, so the result carries no information.
         */
        fun addChange(version: Int, databaseChange: DatabaseUpdateCommand): Boolean =
                changes.add(VersionedDatabaseChange(version, databaseChange))

        override fun apply() {
            // sortedBy works on a copy and is stable, so changes with the same version keep the
            // order they were added in.
            changes.sortedBy {it.version}.forEach {
                applyChange(it, errorNotificator)
            }
        }

        private fun applyChange(change: VersionedDatabaseChange, notificator: ErrorNotificator) {
            try {
                change.apply()
            } catch (ex: Exception) {
                notificator.notifyError(ex, "Error trying to apply database update: ${change.name}")
            }
        }

    }


}
