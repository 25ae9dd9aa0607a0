/*
 * Holds a global JSR-305 report level, an optional migration level and levels for each annotation.
 * It derives an all-ignored flag and a lazily built list of descriptions from them.
 */
package io.neun

class Jsr305Settings(
    val globalLevel: ReportLevel,
    val migrationLevel: ReportLevel? = null,
    val userDefinedLevelForSpecificAnnotation: Map<PackageRef, ReportLevel> = emptyMap(),
) {
    private val descriptionsLazy =
        lazy {
            buildList {
                add(element = globalLevel.description)

                migrationLevel?.run {
                    add(element = "under-migration:$description")
                }

                userDefinedLevelForSpecificAnnotation.forEach { (k, v) ->
                    add("@$k:${v.description}")
                }
            }
                .toTypedArray()
        }

    /**
     * True only when both levels are IGNORE and no per-annotation levels exist, so a null
     * migrationLevel makes it false.
     */
    val allIgnored =
        globalLevel == ReportLevel.IGNORE &&
            migrationLevel == ReportLevel.IGNORE &&
            userDefinedLevelForSpecificAnnotation.isEmpty()

    /**
     * Equality and hash use only the three constructor values, and leave out the derived fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Jsr305Settings) return false
        if (globalLevel != other.globalLevel) return false
        if (migrationLevel != other.migrationLevel) return false
        if (userDefinedLevelForSpecificAnnotation != other.userDefinedLevelForSpecificAnnotation) return false

        return true
    }

    override fun hashCode(): Int {
        var result = globalLevel.hashCode()
        result = 31 * result + (migrationLevel?.hashCode() ?: 0)
        result = 31 * result + userDefinedLevelForSpecificAnnotation.hashCode()
        return result
    }

    override fun toString(): String =
        "Jsr305Settings(globalLevel=$globalLevel, migrationLevel=$migrationLevel, " +
            "userDefinedLevelForSpecificAnnotation=$userDefinedLevelForSpecificAnnotation)"
}
