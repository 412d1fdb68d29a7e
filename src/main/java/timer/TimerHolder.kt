/*
 * Static slots for the session timer: its Timer, task, seconds count, formatted text and screen.
 */
package timer

import com.brirovio.suublue.rt.MvngActivity
import java.util.Timer
import java.util.TimerTask
import stats.StatsHolder

object TimerHolder {
    var timer: Timer? = null
    var task: TimerTask? = null
    var stats: StatsHolder? = null
    var elapsedText = "00:00:00"
    var listener: MvngActivity? = null
}
