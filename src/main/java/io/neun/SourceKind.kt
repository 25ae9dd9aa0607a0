/*
 * The two kinds a source can be: SOURCE or BINARY.
 */
package io.neun

enum class SourceKind { SOURCE, BINARY }
