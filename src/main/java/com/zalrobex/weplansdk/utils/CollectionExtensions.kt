package com.zalrobex.weplansdk.utils

/**
 * The first [max] elements (all of them when there are fewer).
 */
fun <T> List<T>.limit(max: Int): List<T> = take(max)
