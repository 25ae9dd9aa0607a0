package com.inmobi.cmp.common.interfaces

/** Told when a CMP dialog is cancelled (back or a touch outside). */
interface DialogCancelListener {
    fun handleDialogCancel()
}
