/*
 * Reports the phone's data activity direction to this detector's listeners. start registers one
 * lazily built PhoneStateListener for data activity, but only when READ_PHONE_STATE is granted.
 * Each callback maps the raw direction to a DataActivity, stores it and passes it to updateStatus.
 * stop unregisters the same listener under the same permission check.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.zalrobex.weplansdk.domain.controller.data.net.DataActivity
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission
import com.zalrobex.weplansdk.utils.PermissionUtils

internal class DataActivityEventDetector(private val context: Context): EventDetector<DataActivity>() {

    private val telephonyManager by lazy { context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager }

    /**
     * Starts as UNKNOWN and holds the last mapped direction; only the listener callback writes it.
     */
    private var dataActivity: DataActivity = DataActivity.UNKNOWN

    private val activityListener by lazy {
        object: PhoneStateListener() {
            override fun onDataActivity(direction: Int) {
                super.onDataActivity(direction)
                dataActivity = DataActivity.get(direction)
                updateStatus(dataActivity)
            }
        }
    }

    override fun start() {
        if (PermissionUtils.isPermissionGranted(context, WeplanPermission.READ_PHONE_STATE)) {
            telephonyManager.listen(activityListener, PhoneStateListener.LISTEN_DATA_ACTIVITY)
        }
    }

    override fun stop() {
        if (PermissionUtils.isPermissionGranted(context, WeplanPermission.READ_PHONE_STATE)) {
            telephonyManager.listen(activityListener, PhoneStateListener.LISTEN_NONE)
        }
    }
}
