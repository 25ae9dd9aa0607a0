package org.torvodor.speedanalytics.lu.db.entities

import androidx.annotation.Keep

/**
 * Location-collection consent as reported in a consent-changed event.
 */
@Keep
enum class ConsentStatus {
    GRANTED,
    DENIED
}
