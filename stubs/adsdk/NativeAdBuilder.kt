// Stand-in for the ad SDK's native ad loader: no network; a unit id of the form
// ca-app-pub-<digits>/<digits> loads a test ad at once, any other fails.
package adsdk

import android.content.Context
import com.google.android.gms.internal.ads.ci
import com.google.android.gms.internal.ads.kg
import nativead.NativeAdHolder

class NativeAdBuilder(val context: Context, val unitId: String) {
    class LoaderBuilder {
        var adListener: ci? = null

        fun addAdListener(listener: ci) {
            adListener = listener
        }

        fun setNativeAdOptions(options: kg) {}
    }

    val loaderBuilder = LoaderBuilder()
    private var nativeListener: NativeAdHolder.OnNativeAdLoadedListener? = null

    fun setNativeAdListener(listener: NativeAdHolder.OnNativeAdLoadedListener) {
        nativeListener = listener
    }

    fun build() = this

    fun load(request: AdRequestSpec) {
        if (Regex("ca-app-pub-\\d+/\\d+").matches(unitId)) {
            nativeListener?.onNativeAdLoaded(NativeAdHolder("Test ad"))
        } else {
            loaderBuilder.adListener?.listener?.onAdFailedToLoad("Invalid ad unit id: $unitId")
        }
    }
}
