/*
 * Gives read access to an account's extra data: three integer ids and a creation date. Default
 * checks derive validity from the ids, and FakeExtraData has all ids at zero, so it reports opt-in
 * but fails isValid.
 */
package com.zalrobex.user.domain.auth.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

/**
 * Read access to the extra data related to an account.
 */
interface AccountExtraDataReadable {
    /**
     * The default getter calls now() on every read, so an implementer that does not override it
     * reports the time of the read.
     */
    val creationDate: WeplanDate get() = WeplanDateUtils.now()
    val weplanAccountId: Int
    val relationLinePlanId: Int
    val relationWeplanDeviceId: Int

    fun isOptIn(): Boolean = true

    fun isValidOptIn(): Boolean = isOptIn() && isValid()

    /**
     * A zero id fails this check, but a negative id passes, while hasValidWeplanAccount needs a
     * positive account id.
     */
    fun isValid(): Boolean =
        relationLinePlanId != 0
            && relationWeplanDeviceId != 0
            && weplanAccountId != 0

    fun hasValidWeplanAccount(): Boolean = weplanAccountId > 0

    object FakeExtraData : AccountExtraDataReadable {
        override val weplanAccountId: Int = 0
        override val relationLinePlanId: Int = 0
        override val relationWeplanDeviceId: Int = 0
    }
}
