package timer

import java.util.TimerTask
import ui.UiAction

// Runs every second: the elapsed time as HH:MM:SS, shown on the UI thread.
class TimerUpdateTask : TimerTask() {
    override fun run() {
        val stats = TimerHolder.stats ?: return
        // Post-increment: the first run shows 00:00:00. Example: 3725 seconds gives 01:02:05.
        val s = stats.seconds++
        TimerHolder.elapsedText = String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
        TimerHolder.listener?.let { it.runOnUiThread(UiAction(it, 3)) }
    }
}
