package com.inmobi.cmp.model

/** Errors the CMP reports to ChoiceCmpCallback. */
enum class ChoiceError {
    TC_MODEL_PROPERTY_ERROR
}
