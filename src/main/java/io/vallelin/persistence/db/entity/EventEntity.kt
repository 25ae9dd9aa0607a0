package io.vallelin.persistence.db.entity

/**
 * A moment in the app's life (entered memory, foreground, background).
 */
data class EventEntity(
    val id: Long = 0,
    val name: String,
    val createdAt: Long = System.currentTimeMillis()
)
