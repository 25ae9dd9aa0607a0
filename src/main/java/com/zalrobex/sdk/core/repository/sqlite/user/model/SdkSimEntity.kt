/*
 * Persists one SIM subscription in the sdk_sim table and exposes it as a TemporalIdContract.
 * Invoking the entity with any TemporalIdContract copies every value from it, turning the creation
 * date into epoch milliseconds and both coverage levels into their integer values. The getters
 * turn those back into WeplanDate and CoverageLevel on every read. After that, only the
 * subscription id, carrier name and the two coverage values can change through the update methods,
 * because the other columns are private or have private setters. simId, isOptIn, isValidOptIn and
 * isValid come from the interface defaults.
 */
package com.zalrobex.sdk.core.repository.sqlite.user.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.CoverageLevel
import com.zalrobex.weplansdk.SubscriptionCoverageSource
import com.zalrobex.weplansdk.TemporalIdContract
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "sdk_sim")
internal class SdkSimEntity : TemporalIdContract, (TemporalIdContract) -> SdkSimEntity {

    @DatabaseField(columnName = Field.ID, generatedId = true, allowGeneratedIdInsert = true)
    var id: Int = 0

    @DatabaseField(columnName = Field.USER_ACCOUNT)
    private var userId: String = ""

    @DatabaseField(columnName = Field.SUB_ID)
    private var subId: String = ""

    @DatabaseField(columnName = Field.CREATION_TIMESTAMP)
    private var creationTimestamp: Long = 0

    /**
     * Holds -1 until invoke or updateSubscriptionId writes a value.
     */
    @DatabaseField(columnName = Field.SUBSCRIPTION_ID)
    override var subscriptionId: Int = -1
        private set

    @DatabaseField(columnName = Field.COUNTRY_ISO)
    override var countryIso: String = ""
        private set

    @DatabaseField(columnName = Field.MCC)
    override var mcc: Int = 0
        private set

    @DatabaseField(columnName = Field.MNC)
    override var mnc: Int = 0
        private set

    @DatabaseField(columnName = Field.CARRIER_NAME)
    override var carrierName: String = ""
        private set

    @DatabaseField(columnName = Field.DISPLAY_NAME)
    override var displayName: String = ""
        private set

    /**
     * Coverage is kept as the level's integer value, starting at the unknown level, and is read
     * back through CoverageLevel.get.
     */
    @DatabaseField(columnName = Field.NETWORK_COVERAGE)
    private var networkCoverageValue: Int = CoverageLevel.COVERAGE_UNKNOWN.value

    @DatabaseField(columnName = Field.CELL_COVERAGE)
    private var cellCoverageValue: Int = CoverageLevel.COVERAGE_UNKNOWN.value

    override fun invoke(sim: TemporalIdContract): SdkSimEntity {
        // Inside with, bare names such as mcc resolve to sim, the innermost receiver, so each
        // write needs the this@SdkSimEntity label to reach the entity.
        with(sim) {
            this@SdkSimEntity.userId = weplanAccountId
            this@SdkSimEntity.subId = relationLinePlanId
            // Only the milliseconds are kept, and creationDate rebuilds a WeplanDate from them.
            this@SdkSimEntity.creationTimestamp = creationDate.millis
            this@SdkSimEntity.subscriptionId = subscriptionId
            this@SdkSimEntity.countryIso = countryIso
            this@SdkSimEntity.mcc = mcc
            this@SdkSimEntity.mnc = mnc
            this@SdkSimEntity.carrierName = carrierName
            this@SdkSimEntity.displayName = displayName
            // The enums are reduced to their value integers so that they fit the integer columns.
            this@SdkSimEntity.networkCoverageValue = networkCoverage.value
            this@SdkSimEntity.cellCoverageValue = cellCoverage.value
        }
        return this
    }

    override fun isOptIn(): Boolean = super.isOptIn()

    override fun isValidOptIn(): Boolean = super.isValidOptIn()

    /**
     * These overrides defer to the interface defaults, which see the values copied in by invoke.
     */
    override val simId: String
        get() = super.simId

    override val weplanAccountId: String
        get() = userId

    override val relationLinePlanId: String
        get() = subId
    /**
     * Returns a fresh CoverageLevel lookup each time, so a change through
     * updateSubscriptionCoverageInfo shows at once.
     */
    override val cellCoverage: CoverageLevel
        get() = CoverageLevel.get(cellCoverageValue)

    override val creationDate: WeplanDate
        get() = WeplanDate(creationTimestamp)

    override val networkCoverage: CoverageLevel
        get() = CoverageLevel.get(networkCoverageValue)

    override fun isValid(): Boolean = super.isValid()

    fun updateSubscriptionId(subscriptionId: Int) {
        this.subscriptionId = subscriptionId
    }

    fun updateCarrierName(carrierName: String) {
        this.carrierName = carrierName
    }

    /**
     * Both coverage columns are replaced together from one source, and all other columns stay as
     * they were.
     */
    fun updateSubscriptionCoverageInfo(subscriptionCoverageSource: SubscriptionCoverageSource) {
        this.networkCoverageValue = subscriptionCoverageSource.networkCoverage.value
        this.cellCoverageValue = subscriptionCoverageSource.cellCoverage.value
    }

    /**
     * These names are the column names used by the DatabaseField annotations above.
     */
    object Field {
        const val ID = "_id"
        const val USER_ACCOUNT = "user_account"
        const val SUB_ID = "sub_id"
        const val CREATION_TIMESTAMP = "creation_timestamp"
        const val SUBSCRIPTION_ID = "subscription_id"
        const val COUNTRY_ISO = "country_iso"
        const val MCC = "mcc"
        const val MNC = "mnc"
        const val CARRIER_NAME = "carrier_name"
        const val DISPLAY_NAME = "display_name"
        const val NETWORK_COVERAGE = "network_coverage"
        const val CELL_COVERAGE = "cell_coverage"
    }


}
