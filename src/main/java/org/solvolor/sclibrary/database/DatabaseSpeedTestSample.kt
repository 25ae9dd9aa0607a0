package org.solvolor.sclibrary.database

/** One stored speed test of the newer generation: its row of the table SpeedTest, which the older SpeedTest entity shares. */
typealias DatabaseSpeedTestSample = io.neun.LocationRecord
