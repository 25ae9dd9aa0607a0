package io.neun

import android.content.Context
import org.torvodor.speedanalytics.lu.db.LcsDatabase

/**
 * Hands out the one LcsDatabase of the process.
 */
class DatabaseProvider(private val context: Context) {
    fun database(): LcsDatabase = LcsDatabase.getDatabase(context.applicationContext)
}
