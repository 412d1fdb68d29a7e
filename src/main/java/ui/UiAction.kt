package ui

import com.brirovio.suublue.rt.MvngActivity
import databinding.MainBinding
import timer.TimerHolder

// 0 starts the connect progress, 1 stops it, 2 shows the connection, 3 shows the elapsed time.
class UiAction(val activity: MvngActivity, val action: Int) : Runnable {
    override fun run() {
        // TimerUpdateTask posts action 3 through runOnUiThread, since views may be touched only on
        // the UI thread.
        when (action) {
            0 -> MvngActivity.startProgressAnimation(activity)
            1 -> activity.progressAnimator?.cancel()
            2 -> MvngActivity.beginConnect(activity)
            // A null binding skips the update instead of throwing.
            3 -> (activity.binding as MainBinding?)?.tvTimer?.text = TimerHolder.elapsedText
        }
    }
}
