package org.solvolor.sclibrary

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import java.io.FileOutputStream
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command: starts the program against the local server and writes its screen to
 * target/shot.png; with -Dscreen=<destination id> (historyFragment, monitorFragment, toolsFragment,
 * vpnFragment, settingsFragment...) it opens that screen first and writes target/shot-<id>.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ShotTest {
    @Test fun shot() {
        MainActivityStart.prepare(RuntimeEnvironment.getApplication(), consentGiven = true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = System.getProperty("screen")
        if (!screen.isNullOrEmpty()) {
            activity.navController.navigate(activity.resources.getIdentifier(screen, "id", activity.packageName))
            shadowOf(Looper.getMainLooper()).idle()
        }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        FileOutputStream(if (screen.isNullOrEmpty()) "target/shot.png" else "target/shot-$screen.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
