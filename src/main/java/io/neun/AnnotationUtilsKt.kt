/*
 * Puts an FqNameRef attribute for the given names onto an annotation set. The input is returned
 * unchanged when it already holds that very set; otherwise the old attribute is removed and a new
 * one is added, unless the set is empty.
 */
package io.neun

fun applyAnnotations(annotations: Annotations2, fqNames: FqNameSet): Annotations2 {

    // This is an identity check, not an equality check, so an equal but distinct set still goes
    // through removal and re-adding.
    if (AnnotationLookup.annotationsOf(annotations) === fqNames) {
        return annotations
    }

    val existing = AnnotationLookup.annotationAttributeOf(annotations)
    val cleaned = if (existing != null) {
        annotations.remove(existing)
            ?: annotations
    } else {
        annotations
    }

    return if (!fqNames.iterator().hasNext() && fqNames.isEmpty()) {
        cleaned
    } else {
        cleaned.add(FqNameRef(fqNames))
    }
}


fun createAnnotatedType(fqNames: FqNameSet): Annotations2 {
    return AnnotationsCompanion.create(ListFlowFactory, fqNames)
}
