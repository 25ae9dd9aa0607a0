package com.inmobi.cmp.core.model.gvl

/** The legal text of a purpose or feature. */
interface LegalContent {
    var description: String
    var illustrations: String
}
