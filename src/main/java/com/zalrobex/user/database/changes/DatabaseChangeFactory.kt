/*
 * Gathers the upgrade steps needed to move the database from an old schema version to the current
 * one and runs them as a single command. getChanges asks DatabaseChange for one step per version
 * in between. The compilation applies those steps in version order and reports each failure
 * through the ErrorNotificator without stopping the rest.
 */
package com.zalrobex.user.database.changes

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.zalrobex.utils.logger.Logger.Log
import com.j256.ormlite.support.ConnectionSource
import java.util.LinkedList

class DatabaseChangeFactory {

    companion object {
        fun getChanges(
            context: Context,
            errorNotificator: ErrorNotificator,
            connectionSource: ConnectionSource,
            database: SQLiteDatabase,
            oldDatabaseVersion: Int,
            currentDatabaseVersion: Int): DatabaseUpdateCommand {
            val compilation = DatabaseChangeCompilation(errorNotificator)
            // For example, old version 1 and current version 3 add steps for versions 2 and 3;
            // equal versions or a downgrade add none, so apply then does nothing.
            if(oldDatabaseVersion + 1 <= currentDatabaseVersion) {
                for (version in (oldDatabaseVersion + 1)..currentDatabaseVersion) {
                    Log.info("Applying changes of User database version: $version")
                    compilation.addChange(
                        version,
                        DatabaseChange
                            .get(context, connectionSource, database, version)
                    )
                }
            }

            return compilation
        }

    }

    /**
     * apply is delegated to the wrapped command; name is that command's simple class name, which
     * is used in error messages.
     */
    data class VersionedDatabaseChange(val version: Int, private val databaseChange: DatabaseUpdateCommand) : DatabaseUpdateCommand by databaseChange {
        val name: String get() = databaseChange.javaClass.simpleName
    }

    interface ErrorNotificator {
        fun notifyError(exception: Exception, message: String)
    }

    class DatabaseChangeCompilation(private val errorNotificator: ErrorNotificator): DatabaseUpdateCommand {
        private val changes = LinkedList<VersionedDatabaseChange>()

        fun addChange(version: Int, databaseChange: DatabaseUpdateCommand) = changes.add(
            VersionedDatabaseChange(
                version,
                databaseChange
            )
        )

        override fun apply() {
            // Steps are sorted by version, so the order of addChange calls does not matter; steps
            // with equal versions keep their insertion order because sortedBy is stable.
            for (change in changes.sortedBy { it.version }) {
                applyChangeSafely(change, errorNotificator)
            }
        }

        private fun applyChangeSafely(change: VersionedDatabaseChange,
                                      notificator: ErrorNotificator) {
            // An exception from one step is reported, and the loop moves on to the next version,
            // so later steps still run after an earlier one fails.
            try {
                change.apply()
            } catch (ex: Exception) {
                notificator.notifyError(ex, "Error trying to apply database update: ${change.name}" )
            }
        }

    }
}
