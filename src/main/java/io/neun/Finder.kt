/*
 * Declares a lookup that returns a list of ClassDescriptor for a given ClassId.
 */
package io.neun

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.name.ClassId

interface Finder {

    fun findAll(classId: ClassId): List<ClassDescriptor>
}
