package com.raltatia

import android.os.Bundle

/**
 * Stores the enum's name; readers take it back with getString and valueOf.
 */
fun putEnum(bundle: Bundle, key: String, value: Enum<*>) {
    bundle.putString(key, value.name)
}
