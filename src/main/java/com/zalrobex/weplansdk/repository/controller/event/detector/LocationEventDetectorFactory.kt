/*
 * Builds a LocationEventDetector from concrete parts, all created from the same context. Its
 * real-time source is a GoogleApiLocationDataSource and its other location source is a
 * LocationManagerDataSource. It also receives the coverage detector passed in and the preferences
 * returned by PreferenceFactory.
 */
package com.zalrobex.weplansdk.repository.controller.event.detector

import android.content.Context
import com.zalrobex.weplansdk.domain.controller.data.net.Coverage
import com.zalrobex.weplansdk.domain.controller.event.detector.EventDetector
import com.zalrobex.weplansdk.repository.data.location.datasource.GoogleApiLocationDataSource
import com.zalrobex.weplansdk.repository.data.location.datasource.LocationDataSource
import com.zalrobex.weplansdk.repository.data.location.datasource.LocationManagerDataSource
import com.zalrobex.weplansdk.repository.data.location.datasource.RealTimeLocationDataSource
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory

internal class LocationEventDetectorFactory {

    companion object {

        fun create(context: Context,
                   coverageDetector: EventDetector<Coverage>): LocationEventDetector {
            // Each call creates new data source instances, so detectors from separate calls share
            // the coverage detector passed in but not their data sources.
            return LocationEventDetector(
                GoogleApiLocationDataSource(context) as RealTimeLocationDataSource<*>,
                LocationManagerDataSource(context) as LocationDataSource<*>,
                coverageDetector,
                PreferenceFactory.create(context))
        }
    }
}
