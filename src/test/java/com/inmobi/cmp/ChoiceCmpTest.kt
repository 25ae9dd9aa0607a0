/*
 * Drives the consent bottom sheet end to end under Robolectric, and checks that errors reach a
 * callback set through ChoiceCmp. The first test forces the sheet open against the local server
 * and switches on the first purpose. It saves, then polls the log list that CmpRoutes collects
 * until a "gbcDone" entry arrives, and only then reads the stored preferences. The second test
 * swaps ChoiceCmp.callback, which every test shares, and clears it again in finally.
 */
package com.inmobi.cmp

import android.app.Application
import android.os.Looper
import android.widget.Button
import android.widget.Switch
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.inmobi.cmp.common.ui.BaseBottomSheet
import com.inmobi.cmp.core.error.ErrorLogger
import com.inmobi.cmp.data.storage.SharedStorageKeys
import com.inmobi.cmp.di.ServiceLocator
import com.inmobi.cmp.model.ChoiceError
import localserver.CmpRoutes
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.solvolor.sclibrary.MainActivityStart

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChoiceCmpTest {

    @Test
    fun forceDisplayUiShowsThePurposesAndStoresAndReportsTheChoice() {
        val app = RuntimeEnvironment.getApplication()
        // This has to run before the sheet opens, so that the sheet's calls go to the local server
        // whose logs are read below.
        MainActivityStart.pointBackEndsAtLocalServer(app)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        ChoiceCmp.forceDisplayUI(activity)
        // Idling the main looper lets the fragment transaction commit; without it the tag lookup
        // below finds no fragment.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag(BaseBottomSheet.TAG)!!.view!!
        val purposes = sheet.rootView.findViewById<RecyclerView>(R.id.rv_google_purposes_list)
        // A RecyclerView binds no view holders until it is measured and laid out, so position 0
        // would have no holder.
        purposes.measure(0, 0)
        purposes.layout(0, 0, 1000, 2000)
        assertEquals(4, purposes.adapter!!.itemCount)

        // Ad storage on, the rest left off, then save.
        purposes.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<Switch>(R.id.sw_switch_item).performClick()
        sheet.rootView.findViewById<Button>(R.id.btn_gbc_save).performClick()
        val deadline = System.currentTimeMillis() + 10_000
        // Saving reports asynchronously, so this polls every 20 ms for up to 10 seconds; if the
        // entry never arrives, the assertions below fail.
        while (CmpRoutes.logs.none { it.getString("type") == "gbcDone" } && System.currentTimeMillis() < deadline) Thread.sleep(20)

        val storage = ServiceLocator.storage
        // Only the switch at position 0 was clicked, so purpose 1 is granted and purposes 2 to 4
        // stay denied.
        assertEquals("1:granted,2:denied,3:denied,4:denied", storage.getStringPreference(SharedStorageKeys.GBC_CONSENTS))
        assertEquals("1~89.229", storage.getStringPreference(SharedStorageKeys.AC_STRING))
        val log = CmpRoutes.logs.first { it.getString("type") == "gbcDone" }
        assertEquals("granted", log.getJSONArray("gbcConsents").getJSONObject(0).getString("consent"))
        assertTrue(CmpRoutes.logs.any { it.getString("type") == "init" })
    }

    @Test
    fun anErrorAfterTheCallbackIsSetReachesIt() {
        ChoiceCmp.callback = null
        // This error is logged while no callback is set; the assertion below shows it is not
        // replayed to a listener added later.
        ErrorLogger.log(ChoiceError.TC_MODEL_PROPERTY_ERROR)
        val heard = ArrayList<ChoiceError>()
        ChoiceCmp.callback = object : ChoiceCmpCallback {
            override fun onCmpError(error: ChoiceError) { heard.add(error) }
        }
        try {
            ErrorLogger.log(ChoiceError.TC_MODEL_PROPERTY_ERROR)
            assertEquals(listOf(ChoiceError.TC_MODEL_PROPERTY_ERROR), heard)
        } finally {
            ChoiceCmp.callback = null
        }
    }
}
