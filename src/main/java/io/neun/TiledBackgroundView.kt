/*
 * ImageView that decodes a Base64 image and shows it as a background repeated in both directions
 * at the display's density. It is made non-clickable and non-focusable, so it is not a click or
 * focus target.
 */
package io.neun

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.util.Base64
import android.widget.ImageView

open class TiledBackgroundView(context: Context, watermark: String) : ImageView(context) {
    init {
        val bytes = Base64.decode(watermark, Base64.DEFAULT)
        // decodeByteArray returns null when the bytes are not a decodable image.
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

        BitmapDrawable(context.resources, bitmap).apply {
            setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
            setTargetDensity(context.resources.displayMetrics)
            background = this
        }

        isClickable = false
        isFocusable = false
    }
}
