/*
 * Builds serial descriptors after rejecting blank names: primitives go to PrimitiveDescriptors,
 * while class and other structure kinds run a builder lambda on a fresh SerialDescriptorBuilder
 * and wrap its collected elements, their count and the type parameters in a ClassSerialDescriptor.
 */
package io.neun

public fun createPrimitiveDescriptor(serialName: String, kind: PrimitiveKind): SerialDescriptor {
    require(!StringUtils.isBlank(serialName)) { "Blank serial names are prohibited" }
    return PrimitiveDescriptors.create(serialName, kind)
}

public fun buildClassSerialDescriptor(
    serialName: String,
    vararg typeParameters: SerialDescriptor,
    builderAction: SerialDescriptorBuilder.() -> Unit
): SerialDescriptor {
    require(!StringUtils.isBlank(serialName)) { "Blank serial names are prohibited" }
    val sdBuilder = SerialDescriptorBuilder(serialName)
    // Runs the caller's block first so elements.size below reflects every element it added.
    sdBuilder.builderAction()
    return ClassSerialDescriptor(serialName, StructureKind.CLASS, sdBuilder.elements.size, ArrayUtils.asList(typeParameters), sdBuilder)
}

public fun buildStructureDescriptor(
    serialName: String,
    kind: SerialKind,
    vararg typeParameters: SerialDescriptor,
    builderAction: SerialDescriptorBuilder.() -> Unit = {}
): SerialDescriptor {
    require(!StringUtils.isBlank(serialName)) { "Blank serial names are prohibited" }
    // CLASS is refused here so class descriptors come only from buildClassSerialDescriptor.
    require(kind != StructureKind.CLASS) {
        "For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead"
    }
    val sdBuilder = SerialDescriptorBuilder(serialName)
    sdBuilder.builderAction()
    return ClassSerialDescriptor(serialName, kind, sdBuilder.elements.size, ArrayUtils.asList(typeParameters), sdBuilder)
}
