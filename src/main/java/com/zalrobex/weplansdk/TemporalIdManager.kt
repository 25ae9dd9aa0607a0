/*
 * Gives out a temporal id for each RLP id and date, reusing one whose validity window covers the
 * date or else creating and saving a new one. The ids for each RLP are read from the data source
 * once and then kept in an in-memory map, which clear() empties so they are loaded again later. An
 * id counts as outdated when its window ended before the start of the day of the oldest date
 * reported by the KPI repositories. getTemporalId, id creation and clear() are synchronized on the
 * manager, but hasOldTemporalIds() is not.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger

class TemporalIdManager<T: TemporalId>(
    private val dataSource: TemporalIdDataSource<T>,
    private val kpiRepositoryProvider: KpiRepositoryProvider,
    private val remoteConfigRepository: RemoteConfigRepository,
) : TemporalIdRepository {

    /**
     * Holds one repository per KpiCategory, built on first use, and gives the dates that decide
     * which ids are outdated.
     */
    private val lazyKpiLists by lazy {
        val lists = mutableListOf<TemporalIdSample<*, *>>()
        KpiCategory.values().forEach {
            lists.add(kpiRepositoryProvider.getKpiRepository(it.getKpi()))
        }
        lists
    }

    private var temporalIdsByRlp: MutableMap<String, MutableList<TemporalId>> = mutableMapOf()

    @Synchronized
    private fun createTemporalId(rlpId: String, date: WeplanDate): TemporalId {
        val temporalId = TemporalId.create(rlpId, date)
        // Adds to the cached list only if that RLP is already cached; getTemporalId makes sure it
        // is before it calls this.
        temporalIdsByRlp[rlpId]?.add(temporalId)
        dataSource.save(temporalId)

        return temporalId
    }

    private fun getKpiLists() = lazyKpiLists

    @Synchronized
    override fun getTemporalId(rlpId: String, date: WeplanDate): TemporalId {
        // Cache the stored ids of this RLP on first access
        val temporalIdsByRlp: MutableList<TemporalId> =
            this.temporalIdsByRlp[rlpId] ?: dataSource.getAllByRlp(rlpId).let {
                if (it.isNotEmpty()) it.toMutableList<TemporalId>() else mutableListOf()
            }.also { this.temporalIdsByRlp[rlpId] = it }

        val days = remoteConfigRepository.getConfig().getTemporalIdParams().getDays()

        // A window covers [startDate, startDate + days): with days = 7, an id that starts on day 0
        // matches dates on day 6 but not on day 7. If several match, the most recently created one
        // wins.
        return temporalIdsByRlp.filter {
            it.startDate.isBeforeOrEqual(date) && it.startDate.plusDays(days).isAfter(date)
        }.maxByOrNull { it.creationDate.millis } ?: createTemporalId(
            rlpId,
            date
        )
    }

    override fun hasOldTemporalIds(): Boolean {
        val oldTemporalIdList = getOutdatedTemporalIds()
        return oldTemporalIdList.isNotEmpty()
    }

    // Ids whose validity period ended before the start of the day of the oldest KPI date
    private fun getOutdatedTemporalIds(): List<T> {
        // If no repository reports a date, oldestDate is null and the result is an empty list.
        val oldestDate = getKpiLists().mapNotNull { it.getDate() }.minByOrNull { it.millis }


        return oldestDate?.toLocalDate()?.withTimeAtStartOfDay()?.let { startToday ->
            remoteConfigRepository.getConfig().getTemporalIdParams().getDays().let { days ->
                dataSource.getAll().apply {
                    Logger.info("ALL: ->\n" + joinToString(separator = "\n", transform = TemporalIdLogFormatter))
                }
                    .filter {
                        // Takes the last valid instant of the window; with days = 7 and a start at
                        // midnight of day 0, that is 1 ms before midnight of day 7, so the id is
                        // outdated only if the oldest KPI day begins after that.
                        it.startDate.plusDays(days).minusMillis(1).isBefore(startToday)
                    }.apply {
                        Logger.info("oldTemporalIdList: ->\n" + joinToString(separator = "\n", transform = OldTemporalIdLogFormatter))
                    }
            }
        }.orEmpty()
    }

    @Synchronized
    override fun clear() {
        dataSource.deleteData(getOutdatedTemporalIds())
        // The cache is emptied so each RLP's list is read again from storage and no deleted ids
        // are left in it.
        temporalIdsByRlp.clear()
    }
}

/**
 * Used as the joinToString transform that logs every stored id; it writes the same fields as
 * OldTemporalIdLogFormatter.
 */
private object TemporalIdLogFormatter : (TemporalId) -> CharSequence {

    override fun invoke(temporalId: TemporalId): CharSequence {
        return "RLP: ${temporalId.rlpId}, ULID: ${temporalId.id}, StartDate: ${temporalId.startDate.toFormattedString()}, CreationDate: ${temporalId.creationDate.toFormattedString()}"
    }

}

private object OldTemporalIdLogFormatter : (TemporalId) -> CharSequence {

    override fun invoke(temporalId: TemporalId): CharSequence {
        return "RLP: ${temporalId.rlpId}, ULID: ${temporalId.id}, StartDate: ${temporalId.startDate.toFormattedString()}, CreationDate: ${temporalId.creationDate.toFormattedString()}"
    }

}
