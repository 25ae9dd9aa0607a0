/*
 * Read the raw voice and data radio technology codes from ServiceState by reflection, returning
 * the unknown technology value when lookup, access, invocation or the cast fails.
 */
package com.zalrobex.weplansdk.extension

import android.telephony.ServiceState
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.data.radio.RadioTechnology

fun ServiceState.getRawVoiceRadioTechnology(): Int {
    return try {
        // getDeclaredMethod searches only the runtime class itself, not its superclasses.
        val method = this.javaClass.getDeclaredMethod("getRilVoiceRadioTechnology")
        method.isAccessible = true
        (method.invoke(this) as Int)
    } catch (e: Exception) {
        Logger.Log.error(e, "Can not get voice technology")
        RadioTechnology.RIL_RADIO_TECHNOLOGY_UNKNOWN.value
    }
}

fun ServiceState.getRawDataRadioTechnology(): Int {
    return try {
        val method = this.javaClass.getDeclaredMethod("getRilDataRadioTechnology")
        method.isAccessible = true
        return (method.invoke(this) as Int)
    } catch (e: Exception) {
        Logger.Log.error(e, "Can not get data technology")
        RadioTechnology.RIL_RADIO_TECHNOLOGY_UNKNOWN.value
    }
}
