// Stand-in for the ad SDK's interstitial: no ad is shown, and the callback runs as if it closed at once.
package ads

import android.app.Activity

class AdShower {
    fun show(activity: Activity, onClosed: Runnable?) {
        onClosed?.run()
    }
}
