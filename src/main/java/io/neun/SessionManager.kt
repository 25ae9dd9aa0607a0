package io.neun

/**
 * The session of this process (see SessionData).
 */
class SessionManager(private val storage: StorageAccessor, private val sessionData: SessionData) {
    fun sessionState() = sessionData
}

/**
 * What decides whether locations may be collected: permissions, standby bucket, consent.
 */
class LocationConditions {
    class Config(
        val permissionChecker: PermissionChecker3,
        val standbyBucket: StandbyBucketReader,
        val buildVersionChecker: BuildNumberCheck,
        val consentDao: AndroidLocationConsentDao
    )
}

class IdentifierStore(private val storage: StorageAccessor)

class LocationCollectionChecker(val dependencies: Dependencies) {
    class Dependencies(val config: LocationConditions.Config, val identifierStore: IdentifierStore)
}
