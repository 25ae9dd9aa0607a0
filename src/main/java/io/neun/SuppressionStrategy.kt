/*
 * Attaches a suppressed throwable natively when the runtime reports SDK 19 or newer, and otherwise
 * falls back to the base helper.
 */
package io.neun

open class SuppressionStrategy : ThrowableHelper() {

    override fun addSuppressed(first: Throwable, second: Throwable) {
        if (isAtLeastSdk(19)) {
            first.addSuppressed(second)
        } else {
            super.addSuppressed(first, second)
        }
    }

    fun isAtLeastSdk(level: Int): Boolean {
        val sdkLevel = SdkVersionHolder.sdkInt
        // An unknown level (null) counts as new enough, so the native path is taken.
        return sdkLevel == null || sdkLevel >= level
    }

    object SdkVersionHolder {
        @JvmField
        val sdkInt: Int? = runCatching {
            val field = Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")
            field.get(null) as? Int
        }.getOrNull()?.takeIf { it > 0 }
    }
}
