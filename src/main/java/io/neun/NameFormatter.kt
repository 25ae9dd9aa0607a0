/*
 * Renders names for output. A ClassName gets backticks when it is a hard keyword or contains any
 * char other than a letter, digit or underscore, and paths are joined with dots. mergeWildcard and
 * isWildcardMatch compare two type strings after stripping their prefixes, tolerating "?" markers.
 */
package io.neun

public object NameFormatter {

    public fun joinPath(path: List<ClassName>): String = buildString {
        for (classifierName in path) {
            // Checks the builder rather than a loop index, so a dot goes before every name except
            // the first.
            if (isNotEmpty()) {
                append(".")
            }
            append(renderName(classifierName))
        }
    }

    /**
     * Strips the prefixes from both strings. If the remainders match, returns the first remainder
     * prefixed with [extraUnknownChars]; "!" is appended when they only match up to "?" markers.
     */
    public fun mergeWildcard(expectedType: String, indentString: String, subType: String, regardAsPrefix: String, extraUnknownChars: String): String? {
        var expectedType = expectedType
        var indentString = indentString
        if (expectedType.startsWith(indentString) && subType.startsWith(regardAsPrefix)) {
            expectedType = expectedType.substring(indentString.length)
            // indentString is reused to hold the remainder of subType.
            indentString = subType.substring(regardAsPrefix.length)
            val mergedStr = extraUnknownChars + expectedType
            // For example, expectedType "p.Foo" with prefix "p." and subType "q.Foo?" with prefix
            // "q." leave "Foo" and "Foo?". These are not equal but match as wildcards, so with
            // extraUnknownChars "x" the result is "xFoo!".
            return if (expectedType == indentString) mergedStr
            else if (isWildcardMatch(expectedType, indentString)) {
                "$mergedStr!"
            } else null
        }
        return null
    }

    public fun needsBackticks(id: ClassName): Boolean {
        val str = id.asString()
        return str in HardKeywords.SET || str.any { !(it.isLetterOrDigit() || it == '_') }
    }

    public fun renderName(id: ClassName): String {
        return if (needsBackticks(id)) "`${id.asString()}`" else id.asString()
    }

    public fun renderPath(typeParameterDescriptor: TypeParameterDescriptor): String {
        return joinPath(typeParameterDescriptor.path())
    }

    public fun isWildcardMatch(lower: String, upper: String): Boolean {
        // True when upper with every "?" removed equals lower, when upper is lower followed by
        // "?", or when upper is "(" + lower + ")?". For example, lower "Int" matches upper
        // "(Int)?".
        return lower == upper.replace("?", "") || upper.endsWith("?") && "$lower?" == upper ||
            "($lower)?" == upper
    }

}
