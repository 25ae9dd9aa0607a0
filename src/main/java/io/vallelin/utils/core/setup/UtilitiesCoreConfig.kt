/*
 * Bundles the log contract, Base64 contract and platform type that Utilities builds its helpers
 * from. The companion supplies JVM defaults. Its log contract prints "level/tag: message" lines to
 * standard output. Its Base64 contract wraps java.util.Base64. defaultConfig joins both with type
 * JAVA.
 */
package io.vallelin.utils.core.setup

import io.vallelin.utils.core.encode.Base64Contract
import io.vallelin.utils.core.logging.LogContract
import java.util.Base64

open class UtilitiesCoreConfig(
    val log: LogContract,
    val base64Contract: Base64Contract,
    val utilitiesType: UtilitiesType
) {

    companion object {

        internal val defaultLogContract: LogContract = object: LogContract {

            // These values 2 to 7 match the priority constants of android.util.Log.
            override val VERBOSE = 2
            override val DEBUG = 3
            override val INFO = 4
            override val WARN = 5
            override val ERROR = 6
            override val ASSERT = 7

            val allowedLevels: List<Int> by lazy {
                listOf(
                    VERBOSE,
                    DEBUG,
                    INFO,
                    WARN,
                    ERROR,
                    ASSERT
                )
            }

            val levelToString: Map<Int, String> by lazy {
                mapOf(
                    VERBOSE to "V",
                    DEBUG to "D",
                    INFO to "I",
                    WARN to "W",
                    ERROR to "E",
                    ASSERT to "wtf"
                )
            }

            // The tag is ignored. Only levels 2 through 7 pass, so level 1 or 8 returns false.
            override fun isLoggable(tag: String?, level: Int): Boolean {
                return allowedLevels.contains(level)
            }

            // Returns true unconditionally in this JVM default.
            override fun isNougatAndAbove(): Boolean {
                return true
            }

            override fun println(priority: Int, tag: String?, message: String) {
                // This one-argument call resolves to kotlin.io.println. A priority missing from
                // the map prints as "null", for example priority 9 with tag "A" gives "null/A:
                // msg".
                println("${levelToString[priority]}/$tag: $message")
            }

            override fun wtf(tag: String?, message: String) {
                // The ASSERT level always maps to "wtf", so tag "A" prints "wtf/A: message".
                println("${levelToString[ASSERT]}/$tag: $message")
            }

        }

        private val defaultBase64Contract = object: Base64Contract {

            override fun decodeBase64(base64String: String): ByteArray {
                // The basic decoder throws IllegalArgumentException on input that is not valid
                // Base64, such as text with line breaks.
                return Base64.getDecoder().decode(base64String)
            }

            override fun encodeToBase64(string: String): String {
                // The string is converted with toByteArray, which uses UTF-8, and then passed to
                // the ByteArray overload.
                return encodeToBase64(string.toByteArray())
            }

            override fun encodeToBase64(byteArray: ByteArray): String {
                return Base64.getEncoder().encodeToString(byteArray)
            }

        }

        /**
         * Created once, on first access, from the two private default contracts.
         */
        val defaultConfig: UtilitiesCoreConfig by lazy {
            UtilitiesCoreConfig(
                defaultLogContract,
                defaultBase64Contract,
                UtilitiesType.JAVA
            )
        }

    }

}
