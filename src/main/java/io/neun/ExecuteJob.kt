/*
 * Casts the service repository to RepositoryImpl and returns its checkRemoved result.
 */
package io.neun

suspend fun executeJob(
    service: JobService,
    type: ConnectionType,
    scope: FieldBase,
): Any? {
    return (service.repository as RepositoryImpl).checkRemoved(type, scope)
}
