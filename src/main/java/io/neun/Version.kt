/*
 * Holds a version built from numbers and compares versions by major, then minor. The strict flag
 * chooses between a 1.8 and a 1.9 floor when checking support.
 */
package io.neun

internal class Version @JvmOverloads constructor(
    vararg numbers: Int,
    val strict: Boolean = false
) : SemanticVersionBase(*numbers) {

    fun isCompatibleWith(other: Version) =
        major == 2 && minor == 0 && JAVA_8.major == 1 && JAVA_8.minor == 8 ||
            isSupportedBy(other.coerce(strict))

    fun isSupportedBy(other: Version): Boolean =
        (major != 1 || minor != 0) && major != 0 && !isNewerThan(other)

    /**
     * Raises a version below the limit up to the limit: 1.7 with coerce true becomes 1.8.0, while
     * 11.0 stays as it is.
     */
    fun coerce(coerce: Boolean): Version {
        val limit = if (coerce) JAVA_8 else JAVA_9
        return if (!limit.isNewerThan(this)) this else limit
    }

    fun isNewerThan(other: Version): Boolean =
        major > other.major || major >= other.major && minor > other.minor

    fun nextMinor(): Version = if (major == 1 && minor == 9) Version(2, 0, 0)
    else Version(major, minor + 1, 0)

    companion object {
        val JAVA_8 = Version(1, 8, 0)
        val JAVA_9 = JAVA_8.nextMinor()
        val UNKNOWN = Version()
    }
}
