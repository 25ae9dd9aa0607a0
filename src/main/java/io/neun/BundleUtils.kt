/*
 * Builds an Android Bundle from key/value pairs and picks the typed put method from each value's
 * runtime type. The branches are tested in order, so the first match wins. A String is stored with
 * putCharSequence because CharSequence is checked before Serializable. A value that is both
 * Parcelable and Serializable is stored as Parcelable. Object arrays are sorted by their declared
 * component type. Unsupported values throw IllegalArgumentException naming the key.
 */
package io.neun

import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF

import java.io.Serializable

object BundleUtils {
    fun toBundle(vararg pairs: Pair<String, Any?>): Bundle {
        // The capacity hint equals the pair count. A repeated key overwrites the earlier entry, so
        // the later pair wins.
        val bundle = Bundle(pairs.size)
        for ((key, value) in pairs) {
            when (value) {
                // A null value has no type to dispatch on, so it is stored as a null String under
                // the key.
                null ->
                    bundle.putString(key, null)
                is Boolean ->
                    bundle.putBoolean(key, value)
                is Byte ->
                    bundle.putByte(key, value)
                is Char ->
                    bundle.putChar(key, value)
                is Double ->
                    bundle.putDouble(key, value)
                is Float ->
                    bundle.putFloat(key, value)
                is Int ->
                    bundle.putInt(key, value)
                is Long ->
                    bundle.putLong(key, value)
                is Short ->
                    bundle.putShort(key, value)
                is Bundle ->
                    bundle.putBundle(key, value)
                is CharSequence ->
                    bundle.putCharSequence(key, value)
                is Parcelable ->
                    bundle.putParcelable(key, value)
                is BooleanArray ->
                    bundle.putBooleanArray(key, value)
                is ByteArray ->
                    bundle.putByteArray(key, value)
                is CharArray ->
                    bundle.putCharArray(key, value)
                is DoubleArray ->
                    bundle.putDoubleArray(key, value)
                is FloatArray ->
                    bundle.putFloatArray(key, value)
                is IntArray ->
                    bundle.putIntArray(key, value)
                is LongArray ->
                    bundle.putLongArray(key, value)
                is ShortArray ->
                    bundle.putShortArray(key, value)
                is Array<*> -> {
                    // Any Array has a non-null component type, so the !! cannot fail. The class
                    // used is the declared element class, not the elements' own classes. For
                    // example, arrayOf<Any>("a") has component Object, matches none of the checks
                    // below and throws.
                    val componentType = value.javaClass.componentType!!
                    when {
                        // String is tested before CharSequence so that Array<String> lands in
                        // putStringArray rather than putCharSequenceArray.
                        Parcelable::class.java.isAssignableFrom(componentType) ->
                            @Suppress("UNCHECKED_CAST")
                            bundle.putParcelableArray(key, value as Array<out Parcelable>)

                        String::class.java.isAssignableFrom(componentType) ->
                            @Suppress("UNCHECKED_CAST")
                            bundle.putStringArray(key, value as Array<out String>)

                        CharSequence::class.java.isAssignableFrom(componentType) ->
                            @Suppress("UNCHECKED_CAST")
                            bundle.putCharSequenceArray(key, value as Array<out CharSequence>)

                        // Other Serializable element types, such as Array<Int> with component
                        // Integer, are stored as one serialized array object.
                        Serializable::class.java.isAssignableFrom(componentType) -> {
                            bundle.putSerializable(key, value as Serializable)
                        }
                        else -> {
                            val valueType = componentType.canonicalName
                            throw IllegalArgumentException(
                                "Illegal value array type $valueType for key \"$key\""
                            )
                        }
                    }
                }
                is Serializable ->
                    bundle.putSerializable(key, value)
                is IBinder ->
                    bundle.putBinder(key, value)
                is Size ->
                    BundleSizeHelper.putSize(bundle, key, value)
                is SizeF ->
                    BundleSizeHelper.putSizeF(bundle, key, value)
                else -> {
                    // canonicalName is used only to build the error message.
                    val valueType = value.javaClass.canonicalName
                    throw IllegalArgumentException(
                        "Illegal value type $valueType for key \"$key\""
                    )
                }
            }
        }
        return bundle
    }
}
