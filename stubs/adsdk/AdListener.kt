// Stand-in for the ad SDK's ad listener.
package adsdk

abstract class AdListener {
    abstract fun onAdFailedToLoad(error: String)
}
