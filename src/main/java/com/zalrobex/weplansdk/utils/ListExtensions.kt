package com.zalrobex.weplansdk.utils

/**
 * The first count items, or all of them when there are fewer.
 */
fun <T> List<T>.limit(count: Int): List<T> = take(count)
