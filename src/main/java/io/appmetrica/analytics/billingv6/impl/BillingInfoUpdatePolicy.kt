/*
 * Selects which incoming billing records to send by comparing each with its stored copy and with
 * the config's time limits. It returns the kept entries under their original keys, and an empty
 * input gives an empty map.
 */
package io.appmetrica.analytics.billingv6.impl

import io.appmetrica.analytics.billinginterface.internal.BillingInfo
import io.appmetrica.analytics.billinginterface.internal.ProductType
import io.appmetrica.analytics.billinginterface.internal.config.BillingConfig
import io.appmetrica.analytics.billinginterface.internal.storage.BillingInfoManager
import io.appmetrica.analytics.billinginterface.internal.update.UpdatePolicy
import io.appmetrica.analytics.coreutils.internal.time.SystemTimeProvider
import java.util.concurrent.TimeUnit

class BillingInfoUpdatePolicy(
    private val timeProvider: SystemTimeProvider = SystemTimeProvider()
) : UpdatePolicy {

    override fun getBillingInfoToUpdate(
        config: BillingConfig,
        billingInfo: Map<String, BillingInfo>,
        storage: BillingInfoManager
    ): Map<String, BillingInfo> {
        val result = mutableMapOf<String, BillingInfo>()
        for (info in billingInfo) {
            val loadedFromGoogle = info.value
            val now = timeProvider.currentTimeMillis()
            // Until the first in-app check has occurred, in-app items bypass storage and pass only
            // if recent. With a 3600-second max age, a purchase 2 hours old is dropped and one 30
            // minutes old is kept.
            if (loadedFromGoogle.type == ProductType.INAPP && !storage.isFirstInappCheckOccurred) {
                if (now - loadedFromGoogle.purchaseTime > TimeUnit.SECONDS.toMillis(config.firstCollectingInappMaxAgeSeconds)) {
                    continue
                }
            } else {
                val fromStorage = storage[loadedFromGoogle.productId]
                // A stored record with the same purchase token blocks sending. The exception is a
                // subscription whose stored sendTime is at least sendFrequencySeconds old, which
                // goes out again. A missing record or a changed token is sent.
                if (fromStorage != null &&
                    fromStorage.purchaseToken == loadedFromGoogle.purchaseToken &&
                    (loadedFromGoogle.type != ProductType.SUBS
                            || now - fromStorage.sendTime < TimeUnit.SECONDS.toMillis(config.sendFrequencySeconds))
                ) {
                    continue
                }
            }
            result[info.key] = info.value
        }
        return result
    }
}
