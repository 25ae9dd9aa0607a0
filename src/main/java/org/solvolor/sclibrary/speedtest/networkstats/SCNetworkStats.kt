package org.solvolor.sclibrary.speedtest.networkstats

/** The newer code's name for the network statistics of a test: the same class as the older engine's. */
typealias SCNetworkStats = org.torvodor.speedtest.SCNetworkStats
