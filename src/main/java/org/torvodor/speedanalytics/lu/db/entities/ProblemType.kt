package org.torvodor.speedanalytics.lu.db.entities

import androidx.annotation.Keep

/**
 * Kind of an app problem reported in an AppCrashEvent.
 */
@Keep
enum class ProblemType {
    CRASH,
    ANR
}
