package io.neun

interface Finder {

    /**
     * Returns a list, so one classId can yield several descriptors.
     */
    fun findAll(classId: ClassId): List<ClassDescriptor>
}
