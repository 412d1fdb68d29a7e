package ui

import com.brirovio.suublue.rt.MvngActivity

// Runs after the pre-connect ad closes; 1 opens the connected screen.
class ConnectAction(val activity: MvngActivity, val action: Int) : Runnable {
    override fun run() {
        // Any other action does nothing.
        if (action == 1) activity.openNextActivity()
    }
}
