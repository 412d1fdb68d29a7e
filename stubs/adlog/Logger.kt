// Stand-in for the ad SDK's logger.
package adlog

import android.util.Log

object Logger {
    fun error(message: String, e: Throwable) {
        Log.e("Ads", message, e)
    }
}
