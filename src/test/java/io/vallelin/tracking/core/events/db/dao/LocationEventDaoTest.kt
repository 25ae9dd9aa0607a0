package io.vallelin.tracking.core.events.db.dao

import android.app.Application
import androidx.room.Room
import io.vallelin.tracking.core.events.db.entity.LocationEventEntity
import io.vallelin.tracking.persistence.db.TrackingDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocationEventDaoTest {

    /** Each range's count is the number of stored locations of its passive kind between its first and last id. */
    @Test
    fun locationEventCountsCountTheRowsOfEachIdRange() {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), TrackingDatabase::class.java)
            .allowMainThreadQueries().build()
        val dao = db.locationEventDao()
        val rows = listOf(1L, 2L, 3L, 7L, 8L).map {
            LocationEventEntity(id = it, locTime = 1_700_000_000_000L + it * 1000, latitude = 48.1, longitude = 11.5)
        }
        dao.insertOrReplace(rows)

        val counts = dao.getLocationEventCounts()

        assertTrue(counts.isNotEmpty())
        for (count in counts) {
            val expected = rows.count { it.id in count.first..count.last && it.passiveRequest == count.firstPassiveLocRequest }
            assertTrue(expected > 0)
            assertEquals(expected, count.total)
        }
        db.close()
    }
}
