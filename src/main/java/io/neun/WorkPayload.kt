/*
 * Pairs a name with a WorkManager Data object.
 */
package io.neun

class WorkPayload(val name: String, val data: androidx.work.Data)
