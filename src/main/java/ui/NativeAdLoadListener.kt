/*
 * Called by the native ad loader on success. The screen's nativeAdHolder field hands the ad on,
 * and it is destroyed when the next load arrives.
 */
package ui

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.brirovio.suublue.rt.MvngActivity
import com.google.android.gms.ads.nativead.NativeAdView
import nativead.NativeAdHolder

// Keeps the loaded ad (the old one destroyed) and shows its headline in the ad view.
class NativeAdLoadListener(
    val screen: MvngActivity, val unitId: String, val activity: Activity,
    val nativeAdView: NativeAdView, val adContainer: RelativeLayout, val kind: Int
) : NativeAdHolder.OnNativeAdLoadedListener {
    override fun onNativeAdLoaded(ad: NativeAdHolder) {
        // The old ad is destroyed before it is replaced, so only the newest ad stays held.
        screen.nativeAdHolder?.destroy()
        screen.nativeAdHolder = ad
        val headline = TextView(activity)
        headline.text = ad.headline
        // Clears earlier content so that repeated loads don't stack headlines.
        nativeAdView.removeAllViews()
        nativeAdView.addView(headline)
        adContainer.visibility = View.VISIBLE
    }
}
