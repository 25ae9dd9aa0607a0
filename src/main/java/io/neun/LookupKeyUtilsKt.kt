/*
 * Resolves text in table under the key that KeyMapper derives from source.
 */
package io.neun

fun lookupString(
    table: StringTable,
    source: LookupSource,
    text: String,
): String {
    return table.resolve(KeyMapper.keyFor(source), text)
}
