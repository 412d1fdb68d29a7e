package androidx.fragment.app

import ads.StatsReporter
import model.AdInfo
import model.Country

// The app's shared state: the loaded config and the picked server, with the stats events.
class p0_2 {
    val countryList = ArrayList<Country>()
    val adConfigs = ArrayList<AdInfo>()
    var countryCode = ""
    var serverHost = ""
    var serverPort = ""
    var serverProtocol = ""
    // 0 idle, 1 connecting, 2 connected
    var connectState = 0

    companion object {
        private val state = p0_2()

        @JvmStatic
        fun t(): p0_2 = state

        // The connect event: seconds to CONNECTED and to the connected screen, and three codes.
        @JvmStatic
        fun s(country: String, host: String, connectSecs: Int, totalSecs: Int, a: Int, b: Int, c: Int): String =
            "connect country=$country host=$host connectSecs=$connectSecs totalSecs=$totalSecs codes=$a,$b,$c"

        // Reports how long the session lasted.
        @JvmStatic
        fun m(seconds: Int) {
            StatsReporter.report("disconnect sessionSecs=$seconds")
        }
    }
}
