package com.inmobi.cmp

import com.inmobi.cmp.model.ChoiceError

/** Told of the CMP's errors. */
interface ChoiceCmpCallback {
    fun onCmpError(error: ChoiceError)
}
