/*
 * Returns the app's no-backup files directory, needing API level 21.
 */
package io.neun

import android.content.Context
import androidx.annotation.RequiresApi
import java.io.File

@RequiresApi(21)
object NoBackupDirProvider {
    fun getNoBackupDir(context: Context): File {
        return context.noBackupFilesDir
    }
}
