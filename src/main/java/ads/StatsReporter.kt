/*
 * Sends stats events to the Android log under the tag StatsReporter.
 */
package ads

import android.util.Log

object StatsReporter {
    fun report(event: String) {
        Log.i("StatsReporter", event)
    }
}
