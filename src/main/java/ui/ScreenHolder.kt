package ui

import android.app.Activity

// Holds the main screen while it is open.
object ScreenHolder {
    @JvmField
    var activity: Activity? = null
}
