package org.torvodor.speedanalytics.lu.db.entities

import androidx.annotation.Keep

/**
 * Location permission level as reported in an authorization-changed event.
 */
@Keep
enum class PermissionStatus {
    denied,
    foreground,
    background
}
