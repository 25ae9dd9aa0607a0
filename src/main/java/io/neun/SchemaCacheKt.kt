/*
 * Extension that returns the schema held by a SchemaCache.
 */
package io.neun

fun SchemaCache.getSchema(): Schema = schema
