package io.vallelin.persistence.core.models.impl

import io.vallelin.persistence.core.models.contracts.ActivityTransitionEventContract

/**
 * @property activityType Int
 * @property transitionType Int
 * @property elapsedRealtimeNanos Long
 */
data class ActivityTransitionEventImpl(
        override val activityType: Int,
        override val transitionType: Int,
        override val elapsedRealtimeNanos: Long): ActivityTransitionEventContract, BaseImpl
