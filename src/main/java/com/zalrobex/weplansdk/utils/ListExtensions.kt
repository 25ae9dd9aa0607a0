package com.zalrobex.weplansdk.utils

/**
 * The first [max] items of the list, all of them when it is shorter.
 */
fun <T> List<T>.limit(max: Int): List<T> = take(maxOf(max, 0))
