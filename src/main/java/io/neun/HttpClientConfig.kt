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
    /**
     * One client (and so one request queue) for all worker runs of the process.
     */
    val client by lazy {
        VolleyLcsHttpClient(
            context, LcsPropertiesUtils.instance.baseUrl(context), applicationId, installationId,
            timeoutsDao, eventEntityFactory, providerUserIdDao, dataUploadDao
        )
    }
}
