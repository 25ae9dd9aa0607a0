/*
 * Chooses curve-fit distance coefficients for the running device and hands out one shared
 * calculator built from them. Callers pass the device's release, build number, model and
 * manufacturer to get(), which stores them in the companion fields. The first call then scores
 * each entry of models against a DistanceModel built from those fields, and builds a
 * CurveFittedDistanceCalculator from the best one. That calculator is cached, so later calls
 * return it unchanged.
 */
package io.vallelin.btparsing.ble.distance

import com.google.gson.annotations.SerializedName

data class DistanceModel(
    @SerializedName("default") val default: Boolean,
    @SerializedName("coefficient3") val coefficient3: Double,
    @SerializedName("build_number") val buildNumber: String,
    @SerializedName("coefficient2") val coefficient2: Double,
    @SerializedName("model") val model: String,
    @SerializedName("coefficient1") val coefficient1: Double,
    @SerializedName("version") val version: String,
    @SerializedName("manufacturer") val manufacturer: String
) {

    fun distanceCalculator(): CurveFittedDistanceCalculator {
        return CurveFittedDistanceCalculator(coefficient1, coefficient2, coefficient3)
    }

    // Each level only counts when all coarser levels matched: manufacturer, model, build number, version.
    fun matchScore(otherModel: DistanceModel): Int {
        var score = 0
        if (manufacturer.equals(otherModel.manufacturer, ignoreCase = true)) {
            score++
        }
        // Only manufacturer ignores case. "motorola" against "Motorola" scores 1, but "xt1092"
        // against "XT1092" stops there, so the score stays 1.
        if (score == 1 && model == otherModel.model) {
            score++
        }

        if (score == 2 && buildNumber == otherModel.buildNumber) {
            score++
        }

        if (score == 3 && version == otherModel.version) {
            score++
        }

        String.format("Score is %s for %s compared to %s", score, this.toString(), otherModel)
        return score
    }

    companion object {

        val TAG: String = "DistanceModel"

        @Volatile
        private var distanceCalculatorInstance: CurveFittedDistanceCalculator? = null

        var buildVersionRelease: String = ""
        var buildNumber: String = ""
        var model: String = ""
        var manufacturer: String = ""

        /**
         * The lazy delegate reads the companion fields once, at first access, so get() must assign
         * them before this is first used.
         */
        val thisDeviceModel: DistanceModel by lazy {
            DistanceModel(false, 0.0, buildNumber, 0.0, model, 0.0, buildVersionRelease, manufacturer)
        }

        val defaultModel: DistanceModel by lazy {
            createDefaultModel()
        }

        val models: List<DistanceModel> by lazy {
            listOf(
                defaultModel,
                DistanceModel(false, 0.54992, "KOT49H", 6.9476, "Nexus 4", 0.42093, "4.4.2", "LGE"),
                DistanceModel(false, 0.0000000000, "LXG22.67-7.1", 6.170094565, "Moto X Pro", 0.9401940951, "5.0.2", "XT1115"),
                DistanceModel(false, -0.45324519, "MPE24.49-18", 8.235367435, "XT1092", 0.1862616782, "6.0", "Motorola")
            )
        }

        // Picks the known model that matches the running device best, falling back to the default model.
        private fun getBestDistanceModelForCurrentDevice(): DistanceModel {
            val thisDevice = thisDeviceModel
            var bestModel = defaultModel
            var bestScore = 0
            // Strict greater-than means the earliest of tied models wins. If no model scores above
            // zero, defaultModel is kept.
            for (model in models) {
                val score = model.matchScore(thisDevice)
                if (score > bestScore) {
                    bestModel = model
                    bestScore = score
                }
            }
            return bestModel
        }

        fun getBestDistanceCalculatorForCurrentDevice(): CurveFittedDistanceCalculator {
            return getBestDistanceModelForCurrentDevice().distanceCalculator()
        }

        private fun initialize(): CurveFittedDistanceCalculator {
            return getBestDistanceCalculatorForCurrentDevice()
        }

        @JvmStatic
        operator fun get(buildVersionRelease: String, buildNumber: String, model: String, manufacturer: String): CurveFittedDistanceCalculator {
            // These fields are set on every call, but only the values present at the first
            // initialization reach thisDeviceModel and the cached calculator.
            this.buildVersionRelease = buildVersionRelease
            this.buildNumber = buildNumber
            this.model = model
            this.manufacturer = manufacturer

            // Double-checked locking: the volatile field is read once without the lock, then again
            // inside it, so only one thread runs initialize().
            var calculator = distanceCalculatorInstance
            if (calculator == null) {
                synchronized(this) {
                    calculator = distanceCalculatorInstance
                    if (calculator == null) {
                        calculator = initialize()
                        distanceCalculatorInstance = calculator
                    }
                }
            }
            return calculator!!
        }
    }
}
