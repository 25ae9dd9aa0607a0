/*
 * Lists three log styles: PRETTY, DEBUG and NONE.
 */
package io.neun

enum class LogStyle {
    PRETTY,

    DEBUG,

    NONE
}
