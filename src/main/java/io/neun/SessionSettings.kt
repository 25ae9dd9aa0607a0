package io.neun

/**
 * The provider user id that the app passes through ClientInterface.identify.
 */
class SessionSettings(private val storage: StorageAccessor) : ProviderUserIdDao {

    val userId: String?
        get() = storage.preferences().getString("provider_user_id", null)

    override fun userId(): String? = userId

    fun saveUserId(userId: String) {
        storage.preferences().edit().putString("provider_user_id", userId).apply()
    }
}
