/*
 * Three distinct render mode constants.
 */
package io.neun

enum class RenderMode {
    RENDER_OVERRIDE,
    RENDER_OPEN,
    RENDER_OPEN_OVERRIDE
}
