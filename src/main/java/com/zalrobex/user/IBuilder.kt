package com.zalrobex.user

/**
 * A builder that gives its product with [build].
 */
interface IBuilder<T> {
    fun build(): T
}
