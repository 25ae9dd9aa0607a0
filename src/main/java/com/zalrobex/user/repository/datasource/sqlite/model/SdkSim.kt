/*
 * Maps a SIM to sdk_sim and fills it in one step from the phone's SIM data and the account's
 * relation ids. The row id is generated on insert and kept when the object is refilled, which is
 * how SqlSdkSimDataSource replaces a SIM in place.
 */
package com.zalrobex.user.repository.datasource.sqlite.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.sim.model.PhoneSimSubscription
import com.zalrobex.user.domain.sim.model.SdkSimSubscription
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

/**
 * A SIM of the phone stored with the relations the server gave it.
 */
@DatabaseTable(tableName = "sdk_sim")
class SdkSim : SdkSimSubscription {

    @DatabaseField(generatedId = true)
    var id: Int = 0

    /**
     * Empty when the system gives no subscriber id, and the iccid is then what matching goes by.
     */
    @DatabaseField(columnName = "subscriber_id")
    override var subscriberId: String = ""

    @DatabaseField(columnName = "iccid")
    override var iccId: String = ""

    @DatabaseField(columnName = "mcc")
    override var mcc: Int = 0

    @DatabaseField(columnName = "mnc")
    override var mnc: Int = 0

    @DatabaseField(columnName = "carrier_name")
    override var carrierName: String = ""

    @DatabaseField(columnName = "country_iso")
    override var countryIso: String = ""

    @DatabaseField(columnName = "id_weplan_account")
    override var weplanAccountId: Int = 0

    @DatabaseField(columnName = "id_relation_weplan_device")
    override var relationWeplanDeviceId: Int = 0

    @DatabaseField(columnName = "id_relation_line_plan")
    override var relationLinePlanId: Int = 0

    @DatabaseField(columnName = "creation_timestamp")
    private var creationTimestamp: Long = 0

    override val creationDate: WeplanDate get() = WeplanDate(creationTimestamp)

    /**
     * Copies six SIM fields and three relation ids. The account's opt-in and creation date are not
     * taken.
     */
    operator fun invoke(phoneSim: PhoneSimSubscription, extraData: AccountExtraDataReadable): SdkSim = apply {
        subscriberId = phoneSim.subscriberId
        iccId = phoneSim.iccId
        mcc = phoneSim.mcc
        mnc = phoneSim.mnc
        carrierName = phoneSim.carrierName
        countryIso = phoneSim.countryIso
        weplanAccountId = extraData.weplanAccountId
        relationWeplanDeviceId = extraData.relationWeplanDeviceId
        relationLinePlanId = extraData.relationLinePlanId
        // Stamped with the current time on every call, so a replaced SIM's creation date is the
        // time of its last save, not of its first.
        creationTimestamp = WeplanDateUtils.nowMillis()
    }
}
