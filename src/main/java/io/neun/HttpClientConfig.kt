package io.neun

import android.content.Context

/**
 * What a worker needs to build the SDK's HTTP client: ids, keys and the DAOs it reads.
 */
class HttpClientConfig(
    val context: Context,
    val clientId: String,
    val applicationId: String,
    val installationId: String,
    val timeoutsDao: AndroidTimeoutsDao,
    val eventEntityFactory: EventEntityFactoryApi,
    val providerUserIdDao: ProviderUserIdDao,
    val dataUploadDao: AndroidDataUploadDao
) {
    fun createClient() = VolleyLcsHttpClient(
        context, LcsPropertiesUtils.instance.baseUrl(context), applicationId, installationId,
        timeoutsDao, eventEntityFactory, providerUserIdDao, dataUploadDao
    )
}
