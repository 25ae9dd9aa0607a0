/*
 * Stores network-device KPI snapshots in a data source and reads and writes the network-device
 * settings through a separate settings repository. The same data source goes to BaseKpiRepository
 * and is also kept here so snapshots can be added. All settings calls are passed on unchanged.
 */
package com.zalrobex.weplansdk.repository.network.devices

import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.NetworkDevicesKpiRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.NetworkDevicesSettingsRepository
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.NetworkDevicesSerializable
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.NetworkDevicesSettings
import com.zalrobex.weplansdk.domain.controller.kpi.list.network.devices.model.NetworkDevicesSnapshot
import com.zalrobex.weplansdk.repository.controller.kpi.list.BaseKpiRepository
import com.zalrobex.weplansdk.repository.network.devices.datasource.NetworkDevicesDataSource

class NetworkDevicesDataRepository<DATA: NetworkDevicesSerializable>(
    dataSource: NetworkDevicesDataSource<DATA>,
    private val networkDevicesSettingsRepository: NetworkDevicesSettingsRepository
): BaseKpiRepository<NetworkDevicesSnapshot, DATA>(dataSource), NetworkDevicesKpiRepository<DATA>, NetworkDevicesSettingsRepository {

    /**
     * A typed reference to the same source the base class receives, so addSnapshot can call add
     * with a NetworkDevicesSnapshot.
     */
    private val dataSource: NetworkDevicesDataSource<DATA> = dataSource

    /**
     * Each snapshot goes straight to the data source, with no filtering or settings check here.
     */
    override fun addSnapshot(snapshot: NetworkDevicesSnapshot) {
        dataSource.add(snapshot)
    }

    override fun getCurrentNetworkDevicesSettings(): NetworkDevicesSettings {
        return networkDevicesSettingsRepository.getCurrentNetworkDevicesSettings()
    }

    /**
     * Writing is left entirely to the injected settings repository, including any caching it does.
     */
    override fun updateCurrentNetworkDevicesSettings(settings: NetworkDevicesSettings) {
        return networkDevicesSettingsRepository.updateCurrentNetworkDevicesSettings(settings)
    }
}
