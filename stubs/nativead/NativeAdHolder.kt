// Stand-in for the ad SDK's loaded native ad.
package nativead

class NativeAdHolder(val headline: String) {
    interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(ad: NativeAdHolder)
    }

    // The stand-in holds nothing to release.
    fun destroy() {}
}
