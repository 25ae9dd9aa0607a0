/*
 * Builds the content of the network-coverage notification and hands it to the callback given at
 * construction. refresh asks the concrete updater for fresh data through getData and passes the
 * result straight to that callback, so nothing is cached between calls. Coverage reads the current
 * network from its EventGetter, maps its coverage to a label and an icon, and wraps them in a
 * CustomNotificationData with the NetworkInfo type.
 */
package com.zalrobex.weplansdk.domain.controller.notification

import com.zalrobex.weplansdk.R
import com.zalrobex.weplansdk.domain.controller.NotificationUpdate
import com.zalrobex.weplansdk.domain.controller.data.net.Network
import com.zalrobex.weplansdk.domain.controller.data.net.NetworkCoverage
import com.zalrobex.weplansdk.domain.controller.event.detector.EventGetter
import com.zalrobex.weplansdk.view.notification.WeplanNotification

/**
 * Notification updates [com.zalrobex.weplansdk.domain.controller.NotificationUpdate]
 * Every Notification must be specified as an implementation of this class.
 * [refresh] will update the notification information using [NotificationUpdate.Data]
 */
internal sealed class NotificationUpdater<T: WeplanNotification>(private val updateNotification: (NotificationUpdate.Data) -> Unit): NotificationUpdate {

    /**
     * Each call rebuilds the data, so the notification shows whatever the getter reports at that
     * moment.
     */
    override fun refresh() {
        updateNotification.invoke(getData())
    }

    abstract fun getType(): T


    class Coverage(private val networkIdentifier: EventGetter<Network>,
                   updateNotification: (NotificationUpdate.Data) -> Unit) : NotificationUpdater<WeplanNotification.NetworkInfo>(updateNotification) {

        override fun getType(): WeplanNotification.NetworkInfo = WeplanNotification.NetworkInfo

        override fun getData(): NotificationUpdate.Data {
            // A null network falls back to COVERAGE_UNKNOWN, which gives the label "Unknown" and
            // the ic_null icon.
            val networkType: NetworkCoverage = networkIdentifier.getData()?.coverage ?: NetworkCoverage.COVERAGE_UNKNOWN
            return CustomNotificationData(
                iconResourceId = getCoverageIcon(coverage = networkType),
                notificationType = WeplanNotification.NetworkInfo,
                title = getCoverageLabel(coverage = networkType)
            )
        }


        /**
         * The when has no else, so adding a NetworkCoverage value stops compilation here until it
         * gets a label.
         */
        private fun getCoverageLabel(coverage: NetworkCoverage): String = when(coverage) {
            NetworkCoverage.COVERAGE_LIMITED -> "Limited"
            NetworkCoverage.COVERAGE_2G -> "2G"
            NetworkCoverage.COVERAGE_3G -> "3G"
            NetworkCoverage.COVERAGE_4G -> "4G"
            NetworkCoverage.COVERAGE_UNKNOWN -> "Unknown"
            NetworkCoverage.COVERAGE_OFF -> "Off"
            NetworkCoverage.COVERAGE_SIM_UNAVAILABLE -> "Sim Not Ready"
            NetworkCoverage.COVERAGE_NULL -> "Null"
        }

        private fun getCoverageIcon(coverage: NetworkCoverage): Int =
            when(coverage) {
                NetworkCoverage.COVERAGE_2G -> R.drawable.ic_2g
                NetworkCoverage.COVERAGE_3G -> R.drawable.ic_3g
                NetworkCoverage.COVERAGE_4G -> R.drawable.ic_4g
                // Only these four coverages have their own icons; OFF, UNKNOWN, SIM_UNAVAILABLE
                // and NULL all share the fallback icon.
                NetworkCoverage.COVERAGE_LIMITED -> R.drawable.ic_limited
                else -> R.drawable.ic_null // Returns a default icon
            }

    }
}
