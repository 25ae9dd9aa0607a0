package org.solvolor.sclibrary.database

/** One stored speed test: the row of the table SpeedTest that both generations share. */
typealias DatabaseSpeedTestSample = org.torvodor.database.SpeedTest
