package io.vallelin.tracking.core.events.models.contracts

/** A stored row, known by its id. */
interface IdContract {
    val id: Long
}
