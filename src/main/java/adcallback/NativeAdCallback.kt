package adcallback

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout
import adsdk.AdListener
import com.brirovio.suublue.rt.MvngActivity
import com.google.android.gms.ads.nativead.NativeAdView

// A native ad that fails to load leaves no empty space: its container is hidden.
class NativeAdCallback(
    val activity: Activity, val screen: MvngActivity, val nativeAdView: NativeAdView,
    val adContainer: RelativeLayout, val kind: Int
) : AdListener() {
    override fun onAdFailedToLoad(error: String) {
        // Every failure, whatever its message, hides the container; NativeAdLoadListener shows it
        // again.
        adContainer.visibility = View.GONE
    }
}
