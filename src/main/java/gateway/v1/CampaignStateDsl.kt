/*
 * Builds a CampaignState with two repeated message fields, campaigns and failed campaigns, each
 * exposed as a ProtoDslList over the builder's current list. Reading a list property wraps the
 * builder's list at that moment. Bulk additions go through addAll extension functions on that list
 * type, but they write to the builder itself, so the list value only serves to pick the right
 * overload. _build then produces the message from both lists as they stand.
 */
package gateway.v1

import io.neun.ProtoDslList

/**
 * A DSL for building [gateway.v1.CampaignStateOuterClass.CampaignState] instances.
 */
class CampaignStateDsl private constructor(
    private val _builder: CampaignStateOuterClass.CampaignState.Builder
) {
    companion object {
        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun _create(builder: CampaignStateOuterClass.CampaignState.Builder): CampaignStateDsl =
            CampaignStateDsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): CampaignStateOuterClass.CampaignState = _builder.build()

    @get:kotlin.jvm.JvmSynthetic
    val campaigns: ProtoDslList<CampaignStateOuterClass.Campaign, CampaignDsl>
        get() = ProtoDslList(
            _builder.getCampaignsList()
        )
    /**
     * Adds all [values] to the campaigns list.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllCampaigns")
    fun ProtoDslList<CampaignStateOuterClass.Campaign, CampaignDsl>.addAll(values: kotlin.collections.Iterable<CampaignStateOuterClass.Campaign>) {
        // The list receiver is not consulted; values go straight to the builder. The JvmName above
        // keeps this overload apart from the failed-campaigns one, because both erase to the same
        // JVM signature.
        _builder.addAllCampaigns(values)
    }


    @get:kotlin.jvm.JvmSynthetic
    val failedCampaigns: ProtoDslList<ErrorDataOuterClass.ErrorData, ErrorDataDsl>
        get() = ProtoDslList(
            _builder.getFailedCampaignsList()
        )
    /**
     * Adds all [values] to the failed campaigns list.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllFailedCampaigns")
    fun ProtoDslList<ErrorDataOuterClass.ErrorData, ErrorDataDsl>.addAll(values: kotlin.collections.Iterable<ErrorDataOuterClass.ErrorData>) {
        _builder.addAllFailedCampaigns(values)
    }

}
