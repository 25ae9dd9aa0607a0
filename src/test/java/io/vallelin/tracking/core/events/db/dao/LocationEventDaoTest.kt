/*
 * Checks two aggregate queries of LocationEventDao on an in-memory Room database. Each test gets a
 * fresh database in setUp, filled with five location rows whose ids form the runs 1..3 and 7..8.
 * Main-thread queries are allowed because the tests call the DAO directly. tearDown closes the
 * database, so no rows carry over between tests.
 */
package io.vallelin.tracking.core.events.db.dao

import android.app.Application
import androidx.room.Room
import io.vallelin.tracking.core.events.db.entity.LocationEventEntity
import io.vallelin.tracking.core.events.db.entity.aggregation.LocationEventEntitiesRange
import io.vallelin.tracking.persistence.db.TrackingDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocationEventDaoTest {

    private lateinit var db: TrackingDatabase
    private lateinit var dao: LocationEventDao

    /** Two gap-free runs of ids, 1..3 and 7..8, one second apart. */
    private val rows = listOf(1L, 2L, 3L, 7L, 8L).map {
        // Time grows 1000 ms per id; for example, id 3 gets 1_700_000_000_000 + 3000.
        // passiveRequest keeps the entity's default, so all five rows share one passive kind.
        LocationEventEntity(id = it, locTime = 1_700_000_000_000L + it * 1000, latitude = 48.1, longitude = 11.5)
    }

    @Before
    fun setUp() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), TrackingDatabase::class.java)
            .allowMainThreadQueries().build()
        dao = db.locationEventDao()
        dao.insertOrReplace(rows)
    }

    @After
    fun tearDown() = db.close()

    /** Each range's count is the number of stored locations of its passive kind between its first and last id. */
    @Test
    fun locationEventCountsCountTheRowsOfEachIdRange() {
        val counts = dao.getLocationEventCounts()

        assertTrue(counts.isNotEmpty())
        for (count in counts) {
            // Each count is checked against its own range: the rows whose id lies between first
            // and last and whose passive kind matches. A range that counts no stored row fails the
            // test.
            val expected = rows.count { it.id in count.first..count.last && it.passiveRequest == count.firstPassiveLocRequest }
            assertTrue(expected > 0)
            assertEquals(expected, count.total)
        }
    }

    /** Only the run whose id span exceeds the frequency, 1..3, is returned. */
    @Test
    fun rangesAtFrequencyAreTheLongerRunsOfIds() {
        // The time window runs from the first row's time to the last row's time, so all five rows
        // fall inside it.
        val ranges = dao.getLocationEventsRangesAtFrequency(1, rows.first().locTime, rows.last().locTime)

        assertEquals(listOf(LocationEventEntitiesRange(start = 1, end = 3, difference = 2)), ranges)
    }
}
