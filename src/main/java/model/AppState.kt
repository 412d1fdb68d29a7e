package model

import ads.StatsReporter

// The app's shared state: the loaded config and the picked server, with the stats events.
class AppState {
    val countryList = ArrayList<Country>()
    val adConfigs = ArrayList<AdInfo>()
    var countryCode = ""
    var serverHost = ""
    var serverPort = ""
    var serverProtocol = ""
    // 0 idle, 1 connecting, 2 connected
    var connectState = 0

    companion object {
        /**
         * One instance for the whole process, so its lists and the pick outlive any activity.
         */
        private val state = AppState()

        @JvmStatic
        fun get(): AppState = state

        // The connect event: seconds to CONNECTED and to the connected screen, and three codes.
        @JvmStatic
        fun connectEvent(country: String, host: String, connectSecs: Int, totalSecs: Int, a: Int, b: Int, c: Int): String =
            "connect country=$country host=$host connectSecs=$connectSecs totalSecs=$totalSecs codes=$a,$b,$c"

        // Reports how long the session lasted.
        @JvmStatic
        fun reportDisconnect(seconds: Int) {
            StatsReporter.report("disconnect sessionSecs=$seconds")
        }
    }
}
