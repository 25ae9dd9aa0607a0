package io.vallelin.persistence.core.models.impl

import io.vallelin.persistence.core.models.contracts.DetectedActivityContract

/**
 * @property type Int
 * @property confidence Int
 */
data class DetectedActivityImpl(
        override val type: Int,
        override val confidence: Int): DetectedActivityContract, BaseImpl
