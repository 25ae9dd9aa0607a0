/*
 * Builds an app-info update event from device build fields, the app's ApplicationInfo and a check
 * for AndroidX on the classpath. The ApplicationInfo is cached in a volatile field, and
 * buildAppInfoEventEntity refreshes it before reading it, so each event uses current package
 * manager data.
 */
package io.vallelin.tracking.events.trackers.app.update

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build

import io.vallelin.tracking.core.events.db.entity.AppInfoEventEntity
import io.vallelin.tracking.core.events.models.types.EventName

internal object AppInfoHelper {

    fun buildAppInfoEventEntity(
        context: Context,
        source: String,
        uniqueId: String
    ): AppInfoEventEntity {

        refreshApplicationInfo(context)

        // minSdkVersion is read only on API 24 (N) or later; below that, or when applicationInfo
        // is null, the value falls back to -1.
        return AppInfoEventEntity(
            apiLevel = Build.VERSION.SDK_INT,
            platformVersion = Build.VERSION.RELEASE,
            minApiLevel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                applicationInfo?.minSdkVersion ?: -1 else -1,

            maxApiLevel = applicationInfo?.targetSdkVersion ?: -1,
            eventName = EventName.APP_INFO_ON_UPDATE.name,
            deviceModel = Build.MODEL,
            deviceMake = Build.MANUFACTURER,
            androidXSupport = hasAndroidX(),
            trackerSource = source,
            uniqueIdentifier = uniqueId
        )
    }

    @Volatile var applicationInfo: ApplicationInfo? = null

    /**
     * @see [RoomDatabase] - to determine if the Android Support Library or AndroidX is being used
     *
     * @return true if androidx is being used.
     */
    fun hasAndroidX(): Boolean = isClassPresent("androidx.room.RoomDatabase")

    fun isClassPresent(path: String): Boolean {
        return try {
            // Lightweight Class.forName() call to detect whether the class is on the classpath.
            Class.forName(path) != null
        } catch (e: ClassNotFoundException) {
            // A ClassNotFoundException yields false, so a missing class is reported rather than
            // thrown.
            false
        }
    }

    /**
     * Overwrites the cached applicationInfo; flags go straight to getApplicationInfo and default
     * to 0.
     */
    fun refreshApplicationInfo(context: Context, flags: Int = 0) {
        applicationInfo = context.packageManager
            .getApplicationInfo(
                context.packageName,
                flags
            )
    }

}
