/*
 * Reports the normalized name of PowerConsumptionLevel.FULL_POWER as this level's label.
 */
package io.neun

import org.torvodor.speedanalytics.lu.db.entities.PowerConsumptionLevel

class FullPowerLabel : LabeledLevel() {
    override fun getLabel(): String {
        return PowerConsumptionLevel.FULL_POWER.normalizedName
    }
}
