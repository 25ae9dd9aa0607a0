package org.torvodor.speedanalytics.lu.db.entities

import androidx.annotation.Keep

/**
 * Power levels of a location provider config.
 */
@Keep
enum class PowerConsumptionLevel(val normalizedName: String) {
    NO_POWER("noPower"),
    LOW_POWER("lowPower"),
    BALANCED("balanced"),
    FULL_POWER("fullPower")
}
