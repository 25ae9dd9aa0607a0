package com.raltatia.sdk.data.rtbf

import com.raltatia.RequestResult

/** Hears how a request to forget the current user ended. */
interface RightToBeForgottenListener {
    fun onForgetUserSuccess()

    fun onForgetUserError(result: RequestResult)
}
